/*
 * Measures the current game's active play time from touch events and reports it through a delayed
 * task on the main looper. startPlay flushes any pending report for the previous game, then resets
 * the counters. Each DOWN or MOVE touch adds the time since the previous touch, skipping gaps of
 * one minute or more. Once 5 seconds have built up, every further touch moves the report 10
 * seconds out, so it fires only after touching stops or when reportNow is called.
 */
package com.branefen.core

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent

import java.util.concurrent.TimeUnit

object PlayTimeTracker{
    private class PlayRecord(val gameType: String?, val gameId: String?, val playTime: Int)
    private var accumulatedMillis: Long = 0L
    private var lastTickMillis: Long = 0L
    private val IDLE_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(1)
    private var gameType: String? = ""
    private var gameId: String? = ""
    /**
     * Bound to the main looper, so ReportTask runs on the UI thread whichever thread delivers
     * touches.
     */
    private val mainHandler:Handler = Handler(Looper.getMainLooper())
    private var pendingReport:ReportTask? = null
    /**
     * Whole seconds accrued so far; it is updated on every counted touch, even below the 5-second
     * threshold.
     */
    private var playSeconds = 0

    @JvmStatic
    @Synchronized
    fun onTouch(event: MotionEvent){
        when(event.action){
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE->{
                accumulatePlayTime()
            }
        }
    }

    private fun accumulatePlayTime(){
        // With no game set by startPlay, touches are only logged.
        if(TextUtils.isEmpty(gameId)){
            Log.e("gamesdk_playstat", "missed info $gameId")
            return
        }
        val now = SystemClock.uptimeMillis()
        val diff = now - lastTickMillis
        // Touches 400 ms apart add 400 ms each, while a 90-second pause adds nothing. Right after
        // startPlay lastTickMillis is 0, so the first gap equals the whole uptime and is normally
        // skipped.
        if(diff < IDLE_TIMEOUT_MS){
            accumulatedMillis += diff
        }
        lastTickMillis = now
        playSeconds = (accumulatedMillis / 1000).toInt()
        if(accumulatedMillis < 5000){
            return
        }
        pendingReport?.let { mainHandler.removeCallbacks(it) }
        // Play time is truncated to whole seconds, so 7999 ms is reported as 7.
        val playRecord = PlayRecord(gameType, gameId, (accumulatedMillis / 1000).toInt())
        pendingReport = ReportTask(playRecord)
        mainHandler.postDelayed(pendingReport!!, 10000)
    }

    @JvmStatic
    @Synchronized
    fun reportNow(){
        // Cancels the scheduled copy and runs the report on the calling thread; it does nothing
        // when nothing is pending, for example with under 5 seconds of play.
        pendingReport?.let{
            Log.i("gamesdk_playstat", "report now")
            mainHandler.removeCallbacks(it)
            it.run()
        }
    }

    @JvmStatic
    @Synchronized
    fun startPlay(gameType: String?, gameId: String?){
        Log.i("gamesdk_playstat", "start play $gameId")
        reportNow()
        PlayTimeTracker.gameType = gameType
        PlayTimeTracker.gameId = gameId
        accumulatedMillis = 0L
        lastTickMillis = 0L
        playSeconds = 0
    }

    @JvmStatic
    @Synchronized
    fun getPlaySeconds() = playSeconds

    @JvmStatic
    fun reset() {
        // Unlike startPlay, it keeps gameId and any pending report.
        accumulatedMillis = 0L
        lastTickMillis = 0L
        playSeconds = 0
    }

    private class ReportTask(private val record: PlayRecord):Runnable{
        override fun run() {
            // Counters are cleared only while the tracker still follows the recorded game; the
            // report and recordPlay run either way.
            if(TextUtils.equals(PlayTimeTracker.gameId, record.gameId)){
                lastTickMillis = 0L
                accumulatedMillis = 0L
                pendingReport = null
            }
            Log.i("gamesdk_playstat", "report[${record.gameId}] play time ${record.playTime}s")
            GamePlayTimeEvent().setSdkVersion("").setGameType(record.gameType)
                    .setGameName(record.gameId).setGameTime(record.playTime).report()
            LastPlayedGames.recordPlay(record.gameId, record.playTime)
        }
    }
}
