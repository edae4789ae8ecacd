package com.mirino.libstickercollage.stickervertical.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.branefen.core.StickerSettingFragment;
import com.mirino.libstickercollage.R;

/**
 * Settings of the downloaded sticker packs (reorder, delete): the host of StickerSettingFragment.
 */
public class MaterialSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_setting);
        findViewById(R.id.material_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.material_setting_container, new StickerSettingFragment())
                    .commit();
        }
    }
}
