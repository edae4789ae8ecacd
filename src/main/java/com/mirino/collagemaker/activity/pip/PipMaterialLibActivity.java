/*
 * Shows a full-screen, two-column grid of picture-in-picture materials taken from
 * PipMaterialManager, with a title and a back button. When the screen is started with a "PIPRes"
 * extra, the grid scrolls to that item shortly after creation. A result that comes back from a
 * child screen launched with request code 1 and carries a "magres" item is passed straight back to
 * this screen's caller, and then this screen closes.
 */
package com.mirino.collagemaker.activity.pip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.buissact.BaseFAActivity;
import com.branefen.core.InterstitialAdManager;
import com.branefen.core.OverlayItem;
import com.branefen.core.PipMaterialManager;
import com.branefen.core.PipLibraryAdapter;
import com.branefen.core.ResourceItem;
import com.branefen.core.ScreenUtils;

public class PipMaterialLibActivity extends BaseFAActivity {
    private RecyclerView recyclerView;
    private TextView titleView;
    private PipLibraryAdapter adapter;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mag_material_lib);
        // recyclerView is assigned before initAdapter because the delayed scroll posted there
        // reads it. initAdapter runs before setupRecyclerView because that method attaches the
        // adapter field to the list.
        recyclerView = findViewById(R.id.mag_list);
        initAdapter();
        setupRecyclerView();
        setupTriggerViews();
    }

    private void setupTriggerViews() {
        ImageView iv_tigger_top = findViewById(R.id.iv_tigger_top);
        ((FrameLayout.LayoutParams)iv_tigger_top.getLayoutParams()).rightMargin = ScreenUtils.dip2px(this, 8.0f);
        FrameLayout iv_tigger_match = findViewById(R.id.iv_tigger_match);
        ImageView iv_tigger = findViewById(R.id.iv_tigger);
        ImageView iv_subs = findViewById(R.id.iv_subs);
        ((FrameLayout.LayoutParams)iv_subs.getLayoutParams()).rightMargin = ScreenUtils.dip2px(this, 50.0f);
        InterstitialAdManager.getInstance().setupGiftEntry(this, iv_subs, iv_tigger_top, iv_tigger_match, iv_tigger, "6_235");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds every cell each time the screen returns to the foreground, so the grid shows
            // the current state of its items.
            adapter.notifyDataSetChanged();
        }
    }

    private void setupRecyclerView() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.pip));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.material_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    private void initAdapter() {
        adapter = new PipLibraryAdapter(this);
        adapter.setItems(PipMaterialManager.getInstance().getMaterials());
        final OverlayItem pipRes = (OverlayItem) getIntent().getSerializableExtra("PIPRes");
        if (pipRes != null) {
            // The scroll is posted 300 ms later instead of done now, because at this point in
            // onCreate the list has no adapter or layout yet.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(adapter.indexOfItem(pipRes));
                }
            }, 300);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled. Anything else, including a
        // cancelled child screen, is ignored and this screen stays open.
        if (resultCode != Activity.RESULT_OK || requestCode != 1) {
            return;
        }
        ResourceItem item = (ResourceItem) data.getSerializableExtra("magres");
        if (item == null) {
            return;
        }
        // The item is put into a fresh Intent under the same "magres" key and returned as
        // RESULT_OK, so the caller receives it as if it had been chosen here.
        Intent intent = new Intent();
        intent.putExtra("magres", item);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
