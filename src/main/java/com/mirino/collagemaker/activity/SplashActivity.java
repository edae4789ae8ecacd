/*
 * Launch screen that logs its creation, asks SplashInterstitialAd to load and show an ad that
 * leads on to HomeActivity, and shows the app version name. onResume asks the same singleton again
 * through showIfReady, and the back button is ignored while the splash is up.
 */
package com.mirino.collagemaker.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.buissact.BaseFAActivity;
import com.mirino.collagemaker.hometask.HomeActivity;
import com.branefen.core.AnalyticsTracker;
import com.branefen.core.ErrorLogger;
import com.branefen.core.SplashInterstitialAd;

public class SplashActivity extends BaseFAActivity {
    private static final String TAG = "SplashActivity";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw beyond the normal window bounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_launch);
        AnalyticsTracker.getInstance().logEvent("SplashActivityOnCreate");
        SplashInterstitialAd.getInstance().loadAndShow(this, HomeActivity.class);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            int versionCode = info.versionCode;
            TextView tvVersion = (TextView) findViewById(R.id.tv_version);
            // Shows the version name with a "V" prefix.
            String text = "V" + version;
            tvVersion.setText(text);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is logged and the version text stays as laid
            // out.
            ErrorLogger.log(e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retried on each resume; showIfReady decides whether the ad or HomeActivity comes next.
        SplashInterstitialAd.getInstance().showIfReady(this, HomeActivity.class);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // disable back pressed.
    }

}
