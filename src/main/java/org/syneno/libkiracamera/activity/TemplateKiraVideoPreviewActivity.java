package org.syneno.libkiracamera.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import org.syneno.libkiracamera.R;

/**
 * Plays the video the camera just recorded (the videopath extra) in a loop. Save opens the share
 * screen named by the ShareVideoActivity extra with the video's path as "uri"; back returns to
 * the camera. A share screen that answers RESULT_CODE_HOME (273) leads to the home screen.
 */
public class TemplateKiraVideoPreviewActivity extends TemplateKiraPreviewBase {

    private static final int REQUEST_SHARE = 1;
    private static final int RESULT_CODE_HOME = 273;

    protected String videoPath;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreviewContent(R.layout.activity_template_kira_video_preview);
        videoPath = getIntent().getStringExtra("videopath");

        videoView = (VideoView) findViewById(R.id.video_preview);
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
            videoView.start();
        }
    }

    /** The camera screen back returns to. */
    public Class getCameraActivityClass() {
        return null;
    }

    /** The home screen. */
    public Class getHomeActivityClass() {
        return null;
    }

    /** Save was pressed. */
    public void onSaveStarted() {
    }

    /** Reports the saved video's path. */
    public void onImageSaved(String value) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && videoPath != null) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }

    /** The video already lies in DCIM/Camera: it is handed to the share screen. */
    @Override
    protected void save() {
        onSaveStarted();
        if (videoPath == null) {
            return;
        }
        onImageSaved(videoPath);
        String shareClass = getIntent().getStringExtra("ShareVideoActivity");
        if (shareClass == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this, shareClass);
        intent.putExtra("uri", videoPath);
        intent.putExtra("videoradio", getIntent().getIntExtra("videoradio", 0));
        startActivityForResult(intent, REQUEST_SHARE);
    }

    /** Back to the camera, closing this screen. */
    @Override
    public void goBack() {
        openAndFinish(getCameraActivityClass());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE && resultCode == RESULT_CODE_HOME && getHomeActivityClass() != null) {
            Intent intent = new Intent(this, getHomeActivityClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
