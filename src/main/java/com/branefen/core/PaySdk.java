/*
 * Static entry point for billing: most calls forward to BillingManager or SubscriptionManager, and
 * the nested builder collects settings for start(). setPayIds and setBaseUrl write PaySdk's static
 * fields as soon as they are called, not at start. start() checks for the main process, requires a
 * non-empty pay id list, sorts it, runs ContextUtils.init, then PayPolicyManager.getInstance(),
 * then BillingManager.init with the listener. In a non-main process it only logs and returns.
 */
package com.branefen.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elradex.baseutil.ContextUtils;
import com.elradex.baseutil.base.util.LogUtils;
import com.elradex.baseutil.base.util.SdkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaySdk {
    /**
     * Shared with the builder: setPayIds replaces its contents and start() sorts it in place.
     */
    public static ArrayList<String> payIds = new ArrayList<>();
    /** The billing server's base address, set by PaySdkBuilder.setBaseUrl. */
    public static String baseUrl;
    public static String ACTION_BILLING_UPDATE = "com.elradex.billing.update";

    public static ProductItem getProduct(String productId){
        return BillingManager.getProduct(productId);
    }

    public static void purchase(Activity activity, String productId, String extParams, final PayCallbacks.PurchaseCallback callback){
        BillingManager.launchPurchase(activity, productId, "", 0, callback);
    }

    public static void queryProducts(Context context, String type, PayCallbacks.ProductsCallback queryCallback){
        BillingManager.queryProducts(context, type, queryCallback);
    }

    /**
     * Takes the owned in-app purchases and consumes the first whose c() equals productId, with the
     * result reported through queryCallback. A null list gives error -12 and no match gives -13,
     * each with its text from BillingResponseMessages.
     */
    public static void purchaseProduct(String productId, final PayCallbacks.QueryCallback queryCallback){
        List<Product> allPurchases = BillingManager.queryPurchases(null, "inapp");
        if (allPurchases == null){
            queryCallback.onError(-12, BillingResponseMessages.getMessage(-12));
            return;
        }
        for (Product purchase : allPurchases){
            if (purchase.purchase.c().equals(productId)){
                BillingManager.consumePurchase(purchase.purchase, queryCallback);
                return;
            }
        }
        queryCallback.onError(-13, BillingResponseMessages.getMessage(-13));
    }

    public static boolean isReady(){
        return BillingManager.isReady();
    }

    public static void disconnect(){
        BillingManager.startConnection();
    }

    public static boolean isPurchased(String payId){
        return SubscriptionManager.isSubscribed(payId);
    }

    public static void clearPurchases(){
        SubscriptionManager.syncSubscriptions();
    }

    /**
     * Same scan as purchaseProduct but without consuming; a null purchase list counts as not
     * owned.
     */
    public static boolean isInAppOwned(String payId){
        List<Product> allPurchases = BillingManager.queryPurchases(null, "inapp");
        if (allPurchases == null){
            return false;
        } else {
            for (Product purchase : allPurchases){
                if (purchase.purchase.c().equals(payId)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * start() passes this listener to BillingManager.init; when its methods fire is decided there.
     */
    public interface PayListener{
        void onReady();
        void onError(int errorCode);
        void onFinished();
    }

    public static class PaySdkBuilder{
        PayListener listener;
        /**
         * Defaults to 1; enableDebug sets 999, and start() passes the value to ContextUtils.init.
         */
        int sdkMode = 1;
        String appKey = "";
        Application application;

        public PaySdkBuilder(){}

        public PaySdkBuilder enableDebug(){
            // debug mode
            sdkMode = 999;
            return this;
        }

        /**
         * Null is rejected at once, but leaving it unset is allowed: start() then uses
         * ContextUtils.application for the process check.
         */
        public PaySdkBuilder setApplication(Application application){
            if (application == null){
                throw new IllegalArgumentException("application is null.");
            }
            this.application = application;
            return this;
        }

        public PaySdkBuilder setListener(PayListener listener){
            this.listener = listener;
            return this;
        }

        public PaySdkBuilder setAppKey(String appKey){
            if (TextUtils.isEmpty(appKey)){
                throw new IllegalArgumentException("app key is empty.");
            }
            this.appKey = appKey;
            return this;
        }

        public PaySdkBuilder setBaseUrl(String baseUrl){
            PaySdk.baseUrl = baseUrl;
            return this;
        }

        /**
         * Clears before copying so repeated calls do not accumulate ids; a null list throws from
         * addAll after the old ids are already gone.
         */
        public PaySdkBuilder setPayIds(ArrayList<String> payIds){
            PaySdk.payIds.clear();
            PaySdk.payIds.addAll(payIds);
            return this;
        }

        public void start(){
            Application app = application == null? ContextUtils.application : application;
            // Checked before the empty-list check, so a secondary process returns here without
            // throwing even when no pay ids were set.
            if (!SdkUtils.isMainProcesss(app)){
                LogUtils.w("PayLog", "Current " + app +" is not a main process, so do not init paysdk.");
                return;
            }

            if (payIds.isEmpty()){
                throw new IllegalArgumentException("The payId list cannot be empty.");
            }
            // Sorting in place means later readers of PaySdk.payIds see ascending order, e.g.
            // ["b", "a"] becomes ["a", "b"].
            Collections.sort(payIds);
            ContextUtils.init(this.application, appKey, sdkMode, 3);
            // Called only for its side effect, after ContextUtils.init and before
            // BillingManager.init; the returned instance is discarded.
            PayPolicyManager.getInstance();
            BillingManager.init(ContextUtils.application, listener);
        }

    }
}
