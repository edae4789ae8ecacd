/*
 * Share screen for a recorded video whose file path arrives in the uri extra. onCreate decodes one
 * frame of the video as a preview bitmap. setupViews then wires the back, home, Instagram,
 * Facebook and more buttons to onClick and makes both preview views open the video in a viewer.
 * Every share and view action builds a file Uri through getShareUri, which picks a FileProvider
 * content Uri or a plain file Uri by API level. shareToApp narrows ACTION_SEND to one installed
 * package, and onDestroy detaches and recycles the preview bitmap.
 */
package com.mirino.collagemaker.activity.kira;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.core.BitmapBlurUtil;
import com.branefen.core.ErrorLogger;
import com.branefen.core.MarketIntents;
import com.branefen.core.PackageNames;
import com.core.util.ShareTextUtil;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.hometask.HomeActivity;

import java.io.File;

/**
 * 视频share界面
 */
public class VideoShareActivity extends Activity implements View.OnClickListener {

    /**
     * 处理返回主界面
     */
    public static final int RESULT_CODE_HOME = 0x111;
    /**
     * Result code set by the back button, paired with an isSaved=true extra.
     */
    protected static final int RESULT_SAVED = 1006;
    private TextView titleText;
    private FrameLayout previewFrame;
    private ImageView previewImage;
    private ProgressBar progressBar;
    /**
     * While true, both back buttons ignore clicks.
     */
    private boolean busy = false;
    private boolean loaded = false;
    int previewWidth;
    int previewHeight;
    private Bitmap previewBitmap;
    private String outputPath;
    private Uri fileUri;
    /**
     * File system path read from the uri extra; viewing, sharing and the save-path label all use
     * it.
     */
    private String videoPath;
    TextView savePathText;
    ViewGroup container;
    private boolean flagUnused = false;
    private String label = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flag are applied before setContentView, which Android
        // requires for requestWindowFeature.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videoshare);

        //获得videoPath
        videoPath = getIntent().getStringExtra("uri");

        //load thumbnail
        previewBitmap = loadVideoFrame(videoPath);

        setupViews();
    }


    public void setupViews() {

        findViewById(R.id.btn_back).setOnClickListener(this);

        findViewById(R.id.btn_back_home).setOnClickListener(this);
        findViewById(R.id.btn_back_home).setEnabled(false);

        findViewById(R.id.btn_share_instagram).setOnClickListener(this);

        findViewById(R.id.btn_share_facebook).setOnClickListener(this);

        findViewById(R.id.btn_share_more).setOnClickListener(this);

        ((ImageView) findViewById(R.id.iv_share_bmp_preview)).setImageBitmap(previewBitmap);
        findViewById(R.id.ly_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the video in any viewer that handles video/mp4; nothing happens if the
                // file is gone.
                File file = new File(videoPath);
                Intent intent = null;
                if (file != null && file.exists()) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(getShareUri(file, intent), "video/mp4");
                    startActivity(intent);
                }
            }
        });

        // Re-enables the home button 500 ms after setupViews, so taps in the first half second
        // after opening are dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_back_home).setEnabled(true);
            }
        }, 500);
        findViewById(R.id.img_zoom_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(videoPath);
                Intent intent = null;
                if (file != null && file.exists()) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(getShareUri(file, intent), "video/mp4");
                    startActivity(intent);
                }
            }
        });
        previewImage = ((ImageView) findViewById(R.id.iv_share_bmp_preview));
        previewImage.setImageBitmap(previewBitmap);

        savePathText = (TextView) findViewById(R.id.txt_save_path);
        savePathText.setText(getResources().getString(R.string.save_path) + videoPath);

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is cleared before the bitmap is recycled so it never draws a recycled bitmap.
        if (previewImage != null)
            previewImage.setImageBitmap(null);
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                // Returns RESULT_SAVED with isSaved=true to the caller and closes this screen.
                if (busy) return;
                Intent intent001 = new Intent();
                intent001.putExtra("isSaved", true);
                setResult(RESULT_SAVED, intent001);
                finish();
                break;
            case R.id.btn_back_home:
                if (busy) return;
                Intent intent002 = new Intent(this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing HomeActivity in
                // the task. This screen does not call finish itself, and the extra shared=true
                // goes along.
                intent002.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent002.putExtra("shared",true);
                startActivity(intent002);
                break;
            case R.id.btn_share_instagram:
                shareToApp(PackageNames.instagram);
                break;
            case R.id.btn_share_facebook:
                shareToApp(PackageNames.facebook);
                break;
            case R.id.btn_share_more:
                // Unlike shareToApp, this path sends ACTION_SEND without a target package, so the
                // system resolves it among all apps that accept video/mp4.
                if (videoPath == null)
                    return;
                File file = new File(videoPath);
                if (file != null && file.exists()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, getShareUri(file, intent));
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                    intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(this));
                    startActivity(intent);
                }
                break;

        }
    }

    // Android 7.0 以上通过 FileProvider 提供文件 Uri
    private Uri getShareUri(File file,Intent intent){
        Uri uri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    "com.mirino.collagemaker.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public void shareToApp(String appName) {
        // Silent exits are a null or empty package and a null path. A missing file also does
        // nothing, and a package that is not installed gets a warning toast instead of the share.
        if (appName == null || appName.length() <= 0)
            return;

        if (videoPath == null)
            return;
        File file = new File(videoPath);
        if (file != null && file.exists()) {
            if (!MarketIntents.isPackageInstalled(VideoShareActivity.this, appName)) {
                Toast.makeText(VideoShareActivity.this, getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, getShareUri(file, intent));
            // setPackage limits ACTION_SEND to that one app, so no picker appears.
            intent.setPackage(appName);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
            intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(this));

            startActivityForResult(intent, 10001);
        }

    }


    /**
     * Click listener that shares the video to PackageNames.instagram through shareToApp.
     */
    class InstagramShareListener implements View.OnClickListener {
        private InstagramShareListener() {}

        @Override
        public void onClick(View view) {
            shareToApp(PackageNames.instagram);
        }
    }

    class FacebookShareListener implements View.OnClickListener {
        private FacebookShareListener() {}

        @Override
        public void onClick(View view) {
            shareToApp(PackageNames.facebook);
        }
    }

    /**
     * Despite its name, this listener sends the video to PackageNames.twitter through shareToApp.
     */
    class ShareOtherListener implements View.OnClickListener {
        private ShareOtherListener() {}

        @Override
        public void onClick(View view) {
            shareToApp(PackageNames.twitter);
        }
    }

    /**
     * Sends the video with an untargeted ACTION_SEND, the same way onClick handles btn_share_more.
     */
    class ShareMoreListener implements View.OnClickListener {
        private ShareMoreListener() {}

        @Override
        public void onClick(View view) {
            if (videoPath == null)
                return;
            File file = new File(videoPath);
            if (file != null && file.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, getShareUri(file, intent));
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(VideoShareActivity.this));
                startActivity(intent);
            }
        }
    }


    /**
     * Returns a frame chosen by MediaMetadataRetriever from the file at path, or null when the
     * path cannot be read. Errors are logged, and the retriever is released in every case through
     * finally.
     */
    public Bitmap loadVideoFrame(String path) {
        Log.i("VideoShare", "v  filePath:" + path);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap b = null;
        try {
            mmr.setDataSource(path);
            b = mmr.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ErrorLogger.log(ex);
        } catch (RuntimeException ex) {
            ErrorLogger.log(ex);
        } finally {
            try {
                mmr.release();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
        return b;
    }


    private Bitmap createThumbnail() {
        final int TARGET_WIDTH = 300;
        final int TARGET_HEIGHT = 300;
        // Scales the preview frame to 300 by 300 without keeping its aspect ratio or filtering,
        // then passes it to BitmapBlurUtil.blur with 50 and true. A 600 by 400 frame, for example,
        // is squeezed to a square first; previewBitmap must be non-null.
        Bitmap sharedBitmap = Bitmap.createScaledBitmap(previewBitmap, TARGET_WIDTH, TARGET_HEIGHT, false);
        sharedBitmap = BitmapBlurUtil.blur(sharedBitmap, 50, true);
        return sharedBitmap;
    }

}
