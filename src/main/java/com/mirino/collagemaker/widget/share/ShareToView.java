package com.mirino.collagemaker.widget.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.core.FileUtils;
import com.branefen.core.MarketIntents;
import com.branefen.core.PackageNames;
import com.core.util.ShareTextUtil;
import com.mirino.collagemaker.R;

import java.io.File;

/**
 * The share targets of a saved picture: one button per app (Instagram, Facebook, WhatsApp,
 * Twitter) and "More", each sending the picture as an ACTION_SEND image share with the app's
 * share text.
 */
public class ShareToView extends LinearLayout implements View.OnClickListener {
    private static final String[] TARGET_PACKAGES = {
            PackageNames.instagram, PackageNames.facebook, PackageNames.whatsApp, PackageNames.twitter, null};
    private static final int[] TARGET_LABELS = {
            R.string.share_to_instagram, R.string.share_to_facebook, R.string.share_to_whatsapp,
            R.string.share_to_twitter, R.string.share_to_more};

    private Activity activity;
    private String imagePath;

    public ShareToView(Context context) {
        this(context, null);
    }

    public ShareToView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < TARGET_LABELS.length; i++) {
            TextView target = new TextView(context);
            target.setText(TARGET_LABELS[i]);
            target.setGravity(Gravity.CENTER);
            target.setTag(TARGET_PACKAGES[i]);
            target.setOnClickListener(this);
            addView(target, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** The screen the shares are started from. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The file path of the picture to share. */
    public void setShareBitmap(String path) {
        this.imagePath = path;
    }

    @Override
    public void onClick(View v) {
        share((String) v.getTag());
    }

    /**
     * Shares the picture to one app (packageName), or through the system's picker when it is
     * null. Nothing happens without a screen or an existing picture; a missing app gets a toast.
     */
    private void share(String packageName) {
        if (activity == null || imagePath == null) {
            return;
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            return;
        }
        if (packageName != null && !MarketIntents.isPackageInstalled(activity, packageName)) {
            Toast.makeText(activity, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(activity, file, intent));
        intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(activity));
        if (packageName != null) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, getContext().getString(R.string.share_to_more)));
        }
    }
}
