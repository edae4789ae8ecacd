/*
 * Replacement for org.photoart.lib.sysphotoselector.BMCommonSinglePhotoSelectorActivity: the
 * one-photo picker; a tap on a picture hands its Uri to onPhotoPicked.
 */
package org.photoart.lib.sysphotoselector;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import org.photoart.lib.service.BMImageMediaItem;
import org.photoart.lib.sysoperation.R;

public class BMCommonSinglePhotoSelectorActivity extends BMPhotoSelectorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm_photo_selector_single);
        setupAlbums();
        findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    void onItemClicked(BMImageMediaItem item) {
        if (!item.isCameraItem()) {
            onPhotoPicked(item.getUri());
        }
    }

    /** The picked picture. */
    public void onPhotoPicked(Uri uri) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
