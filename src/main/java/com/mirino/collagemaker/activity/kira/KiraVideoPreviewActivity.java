/*
 * Video preview screen on TemplateKiraVideoPreviewActivity. It points the template's camera route
 * at KiraCameraActivity and its home route at HomeActivity, and publishes itself through the
 * static instance field from onCreate until onDestroy clears it.
 */
package com.mirino.collagemaker.activity.kira;

import android.os.Bundle;

import com.mirino.collagemaker.hometask.HomeActivity;

import org.syneno.libkiracamera.activity.TemplateKiraVideoPreviewActivity;

/**
 * 视频预览界面
 */
public class KiraVideoPreviewActivity extends TemplateKiraVideoPreviewActivity {


    private boolean playEnabled = true;
    public static KiraVideoPreviewActivity instance;

    @Override
    public Class getCameraActivityClass() { return KiraCameraActivity.class; }

    @Override
    public Class getHomeActivityClass() { return HomeActivity.class; }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
    @Override
    public void onSaveStarted() {
        super.onSaveStarted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Empty override, so a saved-file callback leaves no trace here.
     */
    @Override
    public void onImageSaved(String value) {
    }


}
