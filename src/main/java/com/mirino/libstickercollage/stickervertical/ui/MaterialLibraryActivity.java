/*
 * A full-screen screen that shows a ViewPager with a single StickerLibraryFragment, limited to the
 * group named in the "sticker_name" extra. The back button, the back key and an apply result from
 * the detail screen all end it with RESULT_CODE_CHANGED. Only the apply path passes the detail
 * screen's data intent on. A settings button opens MaterialSettingActivity. An optional
 * ResumeListener is called on every onResume so a registered party can refresh.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirino.libstickercollage.R;
import com.branefen.core.StickerLibraryFragment;

/**
 * 素材库页面
 *
 */
public class MaterialLibraryActivity extends AppCompatActivity {

    /**
     * This key is read here as a boolean, and the detail screen also uses it as the key for the
     * sticker it puts in its result intent.
     */
    public static final String EXTRA_FOR_RESULT = "for_result";

    /**
     * Every exit path returns this code, with or without data.
     */
    public static final int RESULT_CODE_CHANGED = 0x666;

    /**
     * This is set through setResumeListener and is called on each onResume; when it is null,
     * resuming does nothing extra.
     */
    ResumeListener resumeListener;

    private boolean forResult = false; // 返回结果

    private String stickerName;

    public interface ResumeListener {

        void refresh();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_material_library);

        // This flag is only stored here and exposed through isForResult.
        forResult = getIntent().getBooleanExtra(EXTRA_FOR_RESULT, false);
        // This value may be null when the extra is absent, and it is handed unchanged to the
        // fragment.
        stickerName = getIntent().getStringExtra("sticker_name");
        TabLayout tabLayout = findViewById(R.id.tl_fragments);

        ViewPager vp = findViewById(R.id.vp_fragments);
        vp.setAdapter(new MaterialPagerAdapter(getSupportFragmentManager()
                , this));
        findViewById(R.id.material_img_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithResult(null);
                    }
                });

        findViewById(R.id.material_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaterialLibraryActivity.this,
                        MaterialSettingActivity.class);
                startActivity(intent);
            }
        });


    }

    public boolean isForResult() {

        return forResult;
    }

    enum MaterialType {
        STICKER,
        PIP;
    }

    class MaterialPagerAdapter extends FragmentPagerAdapter {

        private Context context;

        MaterialType[] materialTypes = MaterialType.values();

        public MaterialPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
            // so the group name is set on each newly created fragment.
            Fragment f = StickerLibraryFragment.instantiate(context,
                    StickerLibraryFragment.class.getName());
            ((StickerLibraryFragment) f).setGroupName(stickerName);
            return f;
        }

        @Override
        public int getCount() {
            // There is one page no matter how many MaterialType values exist.
            return 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeListener != null)
            resumeListener.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // RESULT_CODE_CHANGED instead of a cancelled result.
        finishWithResult(null);
        super.onBackPressed();
    }

    void finishWithResult(Intent data) {
        setResult(RESULT_CODE_CHANGED, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns this code from its apply path when it was opened for a result,
        // with the sticker in the data intent.
        if (resultCode == StickerMaterialDetailActivity.RESULT_CODE_APPLY) {
            setResult(RESULT_CODE_CHANGED, data);
            finishWithResult(data);
        }
    }

    public void setResumeListener(ResumeListener resumeListener) {
        this.resumeListener = resumeListener;
    }
}
