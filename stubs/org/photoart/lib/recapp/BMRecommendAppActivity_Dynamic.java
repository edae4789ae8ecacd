/*
 * Replacement for org.photoart.lib.recapp.BMRecommendAppActivity_Dynamic: the pop-up that recommends
 * another app. Extra "popItemJson" is the recommendation list ({"data": [...]}, items with
 * imagePath, appText, okBtnText, cancelBtnText, beRecAppPackageName) and "popIndex" the item shown;
 * "ok" opens the app's store page, "cancel" closes the pop-up.
 */
package org.photoart.lib.recapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.photoart.lib.onlineImage.BMImageViewOnline;

public class BMRecommendAppActivity_Dynamic extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject item = readItem(getIntent());
        if (item == null) {
            finish();
            return;
        }
        final String packageName = item.optString("beRecAppPackageName");
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        BMImageViewOnline image = new BMImageViewOnline(this);
        image.setAdjustViewBounds(true);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        String imagePath = item.optString("imagePath");
        if (!imagePath.isEmpty()) {
            image.setImageBitmapFromUrl(imagePath);
        }

        TextView text = new TextView(this);
        text.setText(item.optString("appText", item.optString("beRecAppName")));
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, padding, 0, padding);
        root.addView(text);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText(item.optString("cancelBtnText", getString(android.R.string.cancel)));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button ok = new Button(this);
        ok.setText(item.optString("okBtnText", getString(android.R.string.ok)));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(packageName);
                finish();
            }
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(cancel, half);
        buttons.addView(ok, new LinearLayout.LayoutParams(half));
        root.addView(buttons);
        setContentView(root);
    }

    private static JSONObject readItem(Intent intent) {
        try {
            JSONArray items = new JSONObject(intent.getStringExtra("popItemJson")).getJSONArray("data");
            return items.getJSONObject(Integer.parseInt(intent.getStringExtra("popIndex")));
        } catch (Exception e) {
            return null;
        }
    }

    private void openStorePage(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
                // no browser either
            }
        }
    }
}
