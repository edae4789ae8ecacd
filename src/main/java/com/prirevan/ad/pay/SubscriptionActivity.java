/*
 * Shows the subscription screen full screen with no title bar. In onCreate the activity is asked
 * to finish when PayUtil reports ad-free. It then builds a list of two products, the monthly id
 * first and the yearly id second, and finishes if either lookup is null. Otherwise it configures a
 * PaySubscriptionView through its Builder with fixed texts, colors and a banner, and adds the view
 * to the layout's container. Closing finishes the activity, and a successful purchase finishes it
 * and shows a toast. onResume and onPause forward to Business.
 */
package com.prirevan.ad.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.extension.sight.init.Business;
import com.prirevan.ad.R;
import com.branefen.core.Purchase;
import com.branefen.core.PayCallbacks;
import com.branefen.core.PayUtil;
import com.branefen.core.ProductItem;

import java.util.ArrayList;

public class SubscriptionActivity extends AppCompatActivity{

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

    private PaySubscriptionView subsView;
    private View loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // finish() does not return from onCreate, so the setup below still runs and the activity
        // closes afterwards.
        if(PayUtil.isAdFree()){
            finish();
        }
        setContentView(R.layout.activity_subs);

        PaySubscriptionView.Builder builder=new PaySubscriptionView.Builder(this);
        loadingView=findViewById(R.id.loadingView);
        ArrayList<ProductItem> subsItems = new ArrayList<>();
        // Both products must be available. Putting the monthly one first means setItems preselects
        // the yearly one, the last of two.
        if(PayUtil.getSubscription("no_ad_res")!=null && PayUtil.getSubscription("no_ad_res_year")!=null) {
            subsItems.add(PayUtil.getSubscription("no_ad_res"));
            subsItems.add(PayUtil.getSubscription("no_ad_res_year"));
        }
        // The list is empty only when either lookup returned null; the loading view is shown and
        // the activity closes without building the screen.
        if(subsItems.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            finish();
            return;
        }
        builder.items(subsItems);
        // Fallback values for the bottom tips, each replaced below when the matching product field
        // is non-empty; the intro period text stands in for the trial amount.
        String yearprice ="$29.99";
        String yeartry="$0.99";
        String monthprice="$3.99";
        ProductItem yearItem=PayUtil.getSubscription("no_ad_res_year");
        if(yearItem!=null){
            if(!TextUtils.isEmpty(yearItem.getPriceString())) yearprice=yearItem.getPriceString();
            if(!TextUtils.isEmpty(yearItem.getIntroPeriod())) yeartry=yearItem.getIntroPeriod();
        }
        ProductItem monthItem=PayUtil.getSubscription("no_ad_res");
        if(monthItem!=null && !TextUtils.isEmpty(monthItem.getPriceString())) monthprice=monthItem.getPriceString();
        // build() throws unless closeListener and payListener are both chained before it.
        subsView = builder.title("Prime")
                .desc("Unlock All Materials\nNo Ads\nCancel Anytime")
                .payBtnText("TRY NOW")
                .bottomTips("Yearly Subscription will be "+yearprice+"/year and Trial will be "+yeartry+" for the first month. " +
                        "Monthly Subscription will be "+monthprice+"/month. " +
                        "The price is for customers. Pricing in other countries may vary and actual charges may be converted to your local currency " +
                        "depending on the country of residence. You can change or cancel your subscription anytime you want. " +
                        "It will automatically renew unless turned off before current period ends. " +
                        "If you want to cancel your subscription, please go to Google Play Store.")
                .payBtnColor(Color.parseColor("#ffd900"))
                .rbColor(Color.RED)
                .banner(R.drawable.banner)
                .closeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .payListener(new PayCallbacks.PurchaseCallback() {
                    @Override
                    public void onSuccess(Purchase purchase) {
                        Log.i("payutil", "payment success.");
                        finish();
                        // finish() only schedules teardown, so the activity is still usable as the
                        // toast's context here.
                        Toast.makeText(SubscriptionActivity.this,"payment success",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The code and message are ignored and the screen stays open, so another
                        // choice and purchase can follow.
                        Log.i("payutil", "payment failed.");
                    }
                })
                .build();
        FrameLayout container=findViewById(R.id.container);
        // The built view is added with the container's default layout parameters.
        container.addView(subsView);
    }
}
