/*
 * Replacement for org.photoart.lib.sysphotoselector.BMCommonPhotoSelectorActivity: the multi-photo
 * picker. Each tap on a picture adds it to the strip of picked pictures (up to the maximum count);
 * "next" hands their Uris, in pick order, to onPhotoSelectDone.
 */
package org.photoart.lib.sysphotoselector;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.photoart.lib.service.BMImageMediaItem;
import org.photoart.lib.sysoperation.R;

import java.util.ArrayList;
import java.util.List;

public class BMCommonPhotoSelectorActivity extends BMPhotoSelectorBaseActivity {

    protected BMSelectedPhotoBar selectedPhotoBar;
    protected TextView selectedNumberText;
    private int maxSelectCount = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm_photo_selector_multi);
        selectedNumberText = (TextView) findViewById(R.id.bm_selected_number);
        selectedPhotoBar = (BMSelectedPhotoBar) findViewById(R.id.bm_selected_bar);
        setupAlbums();
        selectedPhotoBar.setThumbnailLoader(getThumbnails());
        selectedPhotoBar.setOnChangeListener(new Runnable() {
            @Override
            public void run() {
                showSelectedNumber();
                pagerAdapter.notifyDataSetChanged();
            }
        });
        showSelectedNumber();
        findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        findViewById(R.id.bm_select_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Uri> uris = new ArrayList<>();
                for (BMImageMediaItem item : selectedPhotoBar.getItems()) {
                    uris.add(item.getUri());
                }
                showProgressDialog();
                onPhotoSelectDone(uris);
            }
        });
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    @Override
    void onItemClicked(BMImageMediaItem item) {
        if (item.isCameraItem()) {
            return;
        }
        if (selectedPhotoBar.getItems().size() >= maxSelectCount) {
            Toast.makeText(this, String.format(getString(R.string.photoselector_common_max_count), maxSelectCount),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        selectedPhotoBar.addPhoto(item);
    }

    @Override
    int pickedCount(BMImageMediaItem item) {
        return selectedPhotoBar == null ? 0 : selectedPhotoBar.count(item);
    }

    private void showSelectedNumber() {
        selectedNumberText.setText(String.format(getString(R.string.photoselector_common_photo_selected_number),
                selectedPhotoBar.getItems().size()));
    }

    /** The picked pictures, in pick order (called after "next"; the progress dialog is showing). */
    public void onPhotoSelectDone(List<Uri> result) {
        dismissProgressDialog();
    }

    /** The back button or key: leaves the picker. */
    public void onBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
