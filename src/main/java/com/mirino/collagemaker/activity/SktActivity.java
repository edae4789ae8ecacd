/*
 * Turns one photo into a sketch and lets the user save and share it. The input Uri is read from
 * the intent, decoded within a size cap, and passed with two asset data files and a colour flag to
 * SktFilter through BitmapFilterSaver. The filter callback fills resultBitmaps and shows the first
 * entry in a zoomable view; the save click writes that bitmap as PNG and opens ShareActivity with
 * its path. Back, from the button or the key, shows an exit confirmation instead of closing
 * directly.
 */
package com.mirino.collagemaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.mirino.collagemaker.R;
import com.branefen.core.AppUtils;
import com.branefen.core.BitmapCallback;
import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.BitmapLoadCallback;
import com.branefen.core.BitmapLoader2;
import com.branefen.core.BitmapLoader3;
import com.branefen.core.GalleryWriter;
import com.branefen.core.MediaDirectory;
import com.branefen.core.MemoryUtil;
import com.branefen.core.ResourceReader;
import com.branefen.core.BitmapSaver;
import com.branefen.core.SktFilter;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.activity.BMFragmentActivityTemplate;

import touch.android.library.imagezoom.ImageViewTouch;

public class SktActivity extends BMFragmentActivityTemplate implements View.OnClickListener {
    public static final String EXTRA_SKETCH_TYPE = "SKETCHTYPE";

    public static final String COLOR_TYPE = "color";
    /**
     * Any type other than "color", including a missing extra (null), makes the filter's boolean
     * argument true.
     */
    public static final String WHITE_TYPE = "white";

    private ImageViewTouch imageView;

    /**
     * Longest allowed side in pixels for decoding and scaling, set once in loadInput.
     */
    private int maxSize;
    /**
     * Filter outputs; filled by the filter callback and read by showResult and the save click.
     */
    private List<Bitmap> resultBitmaps;

    private String sketchType = COLOR_TYPE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skt);

        imageView = (ImageViewTouch) findViewById(R.id.iv_imageview);

        // Replaces the "color" default, and may be null when the extra is absent.
        sketchType = getIntent().getStringExtra(EXTRA_SKETCH_TYPE);

        loadInput();
        findViewById(R.id.sketch_save).setOnClickListener(this);
        findViewById(R.id.ly_back).setOnClickListener(this);
    }

    private void loadInput() {
        Intent callingIntent = getIntent();
        // The intent's data Uri wins; the "uri" extra is only a fallback.
        Uri uri = callingIntent.getData();
        if (uri == null) {
            uri = (Uri) callingIntent.getParcelableExtra("uri");
        }
        if (uri == null) {
            Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Capped at 1200, e.g. a reported 2048 becomes 1200 while 800 stays 800.
        int memoryClass = MemoryUtil.getMaxImageSize(this, "middle");
        if (memoryClass > 1200) {
            memoryClass = 1200;
        }
        maxSize = memoryClass ;
        decodeInput(uri);
    }

    private void decodeInput(Uri uri) {
        BitmapLoader2.loadBitmap(this, uri, maxSize, new BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    // If scaling returns a different usable bitmap, the original is recycled;
                    // otherwise the original is kept and used.
                    Bitmap valid = BitmapLoader3.scaleToSize(bitmap, maxSize);
                    if (valid != bitmap && valid != null && !valid.isRecycled()) {
                        bitmap.recycle();
                    } else {
                        valid = bitmap;
                    }
                    // run effect here
                    runSketch(valid);
                } else {
                    Toast.makeText(SktActivity.this, "Photo Error", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void runSketch(Bitmap bitmap) {
        if (resultBitmaps == null) {
            resultBitmaps = new ArrayList<>();
        }
        // Emptied before each run so index 0 is always this run's output.
        resultBitmaps.clear();

        BitmapFilterSaver.applyFilter(bitmap, new SktFilter(
                        ResourceReader.readAsset(getResources(), "skt/skt_te.data"),
                        ResourceReader.readAsset(getResources(), "skt/skt_te_b.data"),
                        !COLOR_TYPE.equals(sketchType),
                        this
                ), new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        // Appends the filter output and shows index 0 of the list.
                        resultBitmaps.add(bitmap);
                        showResult(resultBitmaps);
                    }
        });
    }

    private void showResult(List<Bitmap> resultBitmaps) {
        imageView.setImageBitmap(resultBitmaps.get(0));
    }

    private void saveAndShare(final Bitmap bitmap) {
        showProcessDialog();
        // Uses the application context and writes a PNG to the pictures directory; failure only
        // dismisses the dialog.
        GalleryWriter.saveBitmap(getApplicationContext(), bitmap, MediaDirectory.PICTURESAPPDIR,Bitmap.CompressFormat.PNG, new BitmapSaver.SaveCallback() {

            @Override
            public void onError(Exception e) {
                dismissProcessDialog();
            }

            @Override
            public void onSuccess(final String path, final Uri uri) {
                dismissProcessDialog();
                openShareScreen(path,uri,bitmap);
            }

            @Override
            public void onProgress(int percent) {

            }
        });
    }
    private void openShareScreen(String fullPath,Uri uri,Bitmap bitmap) {
        Intent intent = new Intent(this, ShareActivity.class);
        // Only the file path is sent, under the "share_uri" key that ShareActivity reads.
        intent.putExtra("share_uri", fullPath);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_back:
                finishWithConfirm();
                break;
            case R.id.sketch_save:
                // the sketch may still be processing
                if (resultBitmaps != null && !resultBitmaps.isEmpty()) {
                    saveAndShare(resultBitmaps.get(0));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithConfirm();
            // Returns true so the key is consumed and the confirm dialog decides whether to leave.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishWithConfirm() {
        // Passes a null view to the shared exit-confirm helper.
        AppUtils.showExitConfirmWithView(this, (View) null);
    }
}
