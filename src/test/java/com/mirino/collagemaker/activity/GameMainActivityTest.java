package com.mirino.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core.GameServer;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.mirino.collagemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

    @Test
    public void showsTheCatalogueAndATappedGameOpensTheGameScreen() throws Exception {
        // the screen signs the tourist in: the account service is the local test server
        GameServer.point();
        Application app = RuntimeEnvironment.getApplication();
        GameMainActivity activity = Robolectric.buildActivity(GameMainActivity.class,
                new Intent(app, GameMainActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        GameView gameView = activity.findViewById(R.id.gameView);
        RecyclerView grid = (RecyclerView) gameView.getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(com.cmcm.cmgame.R.id.gameNameTv)).getText().toString());
        }
        assertEquals("[Sky Roller, Piano Keys, Dance Line, Basketball]", names.toString());
        // each tile shows its game's picture (Sky Roller's is blue)
        ImageView icon = grid.getChildAt(0).findViewById(com.cmcm.cmgame.R.id.gameIconIv);
        for (int i = 0; i < 300 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0xFF1E88E5, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(5, 5));
        // its opening event reached analytics
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("event gameadbutton")));

        grid.getChildAt(2).performClick();

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("TiaoWuDeXian", started.getStringExtra("game_id"));
        assertEquals("Dance Line", started.getStringExtra("game_name"));
        assertEquals("1", started.getStringExtra("game_version"));
        assertTrue(started.getStringExtra("game_url").startsWith("https://h5game.sdk-vendor.example/TiaoWuDeXian/"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
