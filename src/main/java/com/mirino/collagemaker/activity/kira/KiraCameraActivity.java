/*
 * Camera capture screen built on TemplateKiraCameraActivity. Its get...ActivityClass methods
 * return the classes the template asks for. getHomeActivityClass hands back KiraPreviewActivity,
 * and the video, photo, share, next and edit getters give the video preview, ShareActivity,
 * VideoShareActivity, the settings screen and HomeActivity. onResume and onPause forward to
 * Business after the template's own handling. openAlbum swaps the camera for a single photo
 * picker.
 */
package com.mirino.collagemaker.activity.kira;

import android.content.Intent;
import android.os.Bundle;

import com.extension.sight.init.Business;
import com.branefen.core.AnalyticsTracker;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;
import com.mirino.collagemaker.hometask.HomeActivity;

import org.syneno.libkiracamera.activity.TemplateKiraCameraActivity;

/**
 * 相机拍摄界面
 */
public class KiraCameraActivity extends TemplateKiraCameraActivity {

    @Override
    protected void onResume() {
        super.onResume();
        Business.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Business.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getOriginalImageName() {
        return super.getOriginalImageName();
    }

    @Override
    public Class getHomeActivityClass() {
        return KiraPreviewActivity.class;
    }

    @Override
    public Class getVideoActivityClass() {
        return KiraVideoPreviewActivity.class;
    }

    @Override
    public Class getPhotoActivityClass() {
        return ShareActivity.class;
    }

    @Override
    public Class getShareActivityClass() {
        return VideoShareActivity.class;
    }

    @Override
    public Class getNextActivityClass() {
        return KiraCamSettingActivity.class;
    }

    @Override
    protected Class getEditActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public void onCameraButtonClick(String buttonName) {
        // Only logs the clicked control. super is not called, so nothing else happens here.
        AnalyticsTracker.getInstance().logCameraButton("camera_btn", buttonName);
    }

    @Override
    public void handleAction(int id) {
        super.handleAction(id);
    }

    @Override
    public void openAlbum() {
        // Replaces the camera with the single photo picker. The intent carries function 7 and
        // index 0, and finish() removes the camera from the back stack, so backing out of the
        // picker does not return here.
        Intent intent = new Intent(KiraCameraActivity.this, SinglePhotoSelectorActivity.class);
        intent.putExtra("function", 7);
        intent.putExtra("index", 0);
        startActivity(intent);
        finish();

    }

    /**
     * Empty override, so a saved-image callback does nothing on this screen.
     */
    @Override
    public void onImageSaved(String value) {
    }

}
