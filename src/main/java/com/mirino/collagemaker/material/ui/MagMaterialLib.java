/*
 * Full-screen activity that shows resource items in a two-column grid. The adapter is built first,
 * then filled when ResourceConfigManager delivers its sorted list. If the launching intent carried
 * a "magres" item, the grid scrolls to it. A selection that comes back from a child activity with
 * request code 1 is passed back to this activity's caller.
 */
package com.mirino.collagemaker.material.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.buissact.BaseFAActivity;
import com.branefen.core.InterstitialAdManager;
import com.branefen.core.MagazineLibAdapter;
import com.branefen.core.ResourceConfigManager;
import com.branefen.core.ResourceItem;
import com.branefen.core.ScreenUtils;

import java.util.List;

public class MagMaterialLib extends BaseFAActivity {
    private MagazineLibAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mag_material_lib);

        recyclerView = this.findViewById(R.id.mag_list);
        // Runs before initRecyclerView because that method hands the adapter field to the
        // RecyclerView, and the adapter is created here.
        loadMaterials();
        initRecyclerView();
        initTriggerViews();
    }

    private void initTriggerViews() {
        ImageView giftIcon = findViewById(R.id.iv_tigger_top);
        FrameLayout adContainer =  findViewById(R.id.iv_tigger_match);
        ImageView adImageView = findViewById(R.id.iv_tigger);
        ImageView vipIcon = findViewById(R.id.iv_subs);
        // The casts assume both icons sit directly inside FrameLayouts in the layout. Their right
        // margins are 8dp and 50dp.
        FrameLayout.LayoutParams lp= (FrameLayout.LayoutParams) giftIcon.getLayoutParams();
        lp.rightMargin= ScreenUtils.dip2px(this,8f);
        FrameLayout.LayoutParams lp1= (FrameLayout.LayoutParams) vipIcon.getLayoutParams();
        lp1.rightMargin= ScreenUtils.dip2px(this,50f);
        InterstitialAdManager.getInstance().setupGiftEntry(this,vipIcon,giftIcon,adContainer,adImageView,"6_235");
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Rebinds every row when the activity comes back to the front, so item states changed
        // elsewhere are shown.
        if(adapter!=null)adapter.notifyDataSetChanged();

    }

    private void initRecyclerView() {

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.material_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadMaterials() {
        adapter = new MagazineLibAdapter(this);
        // The callback may arrive after onCreate returns. The adapter already sits in the
        // RecyclerView by then, so setMaterials is all that is needed to show the list.
        ResourceConfigManager.getInstance().sortAsync(new ResourceConfigManager.ConfigListener() {
            @Override
            public void onLoaded(List<ResourceItem> items) {
                adapter.setMaterials(items);
                ResourceItem selected = (ResourceItem) getIntent().getSerializableExtra("magres");
                if(selected!=null) {
                    // indexOf finds the item that arrived in the "magres" extra of the launching
                    // intent.
                    recyclerView.scrollToPosition(adapter.indexOf(selected));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data){
        super.onActivityResult(req,res,data);

        // Only results with RESULT_OK from request code 1 that carry a non-null "magres" item
        // close this screen. Any other result leaves it open.
        if(res==RESULT_OK){
            if(req==1){
                ResourceItem selected = (ResourceItem) data.getSerializableExtra("magres");
                if(selected!=null){

                    // Return the selection to the caller
                    Intent ret = new Intent();
                    ret.putExtra("magres",selected);
                    setResult(RESULT_OK,ret);
                    finish();
                }
            }
        }
    }

}
