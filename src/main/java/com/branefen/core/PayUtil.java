/*
 * App-level wrapper over PaySdk. init starts the SDK with the single pay id "test". loadProducts
 * fills two static product caches. purchase opens a SubscriptionDialog only when canPurchase
 * allows it. The user counts as ad-free when any of the three pay ids is subscribed. The statics
 * are shared process-wide, and SubscriptionDialog reads PayUtil.application, so init must run
 * before a dialog is shown.
 */
package com.branefen.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirino.collagemaker.R;
import com.prirevan.ad.pay.SubscriptionActivity;

import java.util.ArrayList;
import java.util.List;

public class PayUtil {
    public static final String PAY_ID_AD_FREE = "no_ad_res";
    public static final String PAY_ID_YEAR_AD_FREE = "no_ad_res_year";
    public static final String PAY_ID_NEW_SALE_YEAR = "new_sale_year";
    /**
     * Filled by loadProducts; each successful query replaces the whole list, and a failed one
     * leaves it unchanged.
     */
    public static ArrayList<ProductItem> inAppProducts = new ArrayList<>();
    public static ArrayList<ProductItem> subsProducts = new ArrayList<>();
    public static Application application;
    /**
     * The dialog most recently created by purchase; its success callback dismisses it.
     */
    static SubscriptionDialog currentDialog;

    public PayUtil(){}

    public static void init(Application application){
        ArrayList<String> ids = new ArrayList<>();
        ids.add("test");
        // setApplication runs before application.getString is evaluated, so a null application
        // fails with IllegalArgumentException rather than NullPointerException.
        new PaySdk.PaySdkBuilder()
                .setApplication(application)
                .setAppKey("YOUR_APP_KEY")
                .setBaseUrl(application.getString(R.string.billing_base_url))
                .setPayIds(ids)
                .setListener(new PaySdk.PayListener() {

                    @Override
                    public void onReady() {

                    }

                    @Override
                    public void onError(int errorCode) {
                    }

                    @Override
                    public void onFinished() {

                    }

                })
                .start();
        // Assigned only after start(), so code run inside start() that reads PayUtil.application
        // still sees the earlier value.
        PayUtil.application = application;
    }

    /**
     * Starts two independent queries. listener.onClick(null) runs only after the subs query
     * succeeds and does not wait for the inapp one. If the subs query fails, the listener is never
     * called.
     */
    public static void loadProducts(final Context context, final View.OnClickListener listener){
        PaySdk.queryProducts(context, "inapp", new PayCallbacks.ProductsCallback() {
            @Override
            public void onSuccess(List<ProductItem> list) {
                inAppProducts.clear();
                inAppProducts.addAll(list);
            }

            @Override
            public void onError(int i, String s) {
                Log.i("PayUtil", "get inapps fail. " + s);
            }
        });

        PaySdk.queryProducts(context, "subs", new PayCallbacks.ProductsCallback() {
            @Override
            public void onSuccess(List<ProductItem> list) {
                Log.i("PayUtil", "onSuccess");
                subsProducts.clear();
                subsProducts.addAll(list);
                listener.onClick(null);
            }

            @Override
            public void onError(int i, String s) {
                Log.i("PayUtil", "get inapps fail. " + s);
            }
        });
    }

    /**
     * Both lookups go to PaySdk.getProduct by id rather than reading the cached lists.
     */
    public static ProductItem getProduct(String id){
        return PaySdk.getProduct(id);
    }

    public static ProductItem getSubscription(String id){
        return PaySdk.getProduct(id);
    }

    /**
     * Returns the live cache, so callers see later refreshes and any change they make alters the
     * cache.
     */
    public static ArrayList<ProductItem> getSubscriptions(){
        return subsProducts;
    }

    public static boolean isAdFree(){
        return PaySdk.isPurchased(PAY_ID_AD_FREE) || PaySdk.isPurchased(PAY_ID_YEAR_AD_FREE)
                || PaySdk.isPurchased(PAY_ID_NEW_SALE_YEAR);
    }

    /**
     * Outcomes in order: an empty id throws, and an ad-free user gets false. An id PaySdk does not
     * know gets true. A known item gets false only when its title equals "inapp" and
     * PaySdk.isInAppOwned(id) is true.
     */
    public static boolean canPurchase(String id){
        if (TextUtils.isEmpty(id)){
            throw new NullPointerException("payId is not set");
        }
        if (isAdFree()){
            return false;
        }
        ProductItem item = getSubscription(id);
        if (item == null){
            return true; // not found, can purchase.
        }
        return !(item.getTitle().equals("inapp") && PaySdk.isInAppOwned(id));
    }

    /**
     * Linear search of the cached in-app products. If the id is missing, for example while the
     * list is still empty before loadProducts succeeds, the label shows the network message.
     */
    public static void setPriceLabel(String id, TextView btnUnlock){
        for (ProductItem item : inAppProducts){
            if (id.equals(item.getProductId())){
                btnUnlock.setText("Pay " + item.getPriceString() + " to free forever");
                return;
            }
        }
        btnUnlock.setText("network error, please wait...");
    }

    /**
     * Three outcomes: a null item only shows a toast and never calls callback. An item that
     * canPurchase rejects gets onSuccess with a null Purchase, so callers must accept null. Any
     * other item opens a dialog that handles the purchase.
     */
    public static void purchase(final Context context, ProductItem item, final PayCallbacks.PurchaseCallback callback){
        if (item == null){
            Toast.makeText(context, "network error, please wait...", Toast.LENGTH_SHORT).show();
        } else if (!PayUtil.canPurchase(item.getProductId())){
            Toast.makeText(context, "reset store success.", Toast.LENGTH_SHORT).show();
            callback.onSuccess(null);
        } else {
            try {
                currentDialog = new SubscriptionDialog.DialogBuilder()
                        .setTitle("Try Prime for " + item.getPriceString() + " now and become one of the few !")
                        .setPayText(":")
                        .setItem(item)
                        .setPurchaseCallback(new PayCallbacks.PurchaseCallback() {
                            @Override
                            public void onError(int code, String message) {
                                Toast.makeText(context, "payment failed.", Toast.LENGTH_SHORT).show();
                                callback.onError(code, message);
                            }

                            @Override
                            public void onSuccess(Purchase pay) {
                                Toast.makeText(context, "payment success.", Toast.LENGTH_SHORT).show();
                                callback.onSuccess(pay);
                                // Only success dismisses the dialog; after onError it stays open.
                                if (currentDialog != null){
                                    currentDialog.dismiss();
                                }
                            }
                        }).build();
                // The context must be a FragmentActivity; otherwise the cast throws and the catch
                // below logs it without telling callback.
                currentDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "dialog1");
            } catch (Exception e){
                ErrorLogger.log(e);
            }
        }
    }

    public static void openSubscriptionPage(Context context){
        context.startActivity(new Intent(context, SubscriptionActivity.class));
    }
}
