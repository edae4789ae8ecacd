/*
 * Keeps a local record of which subscriptions are active. syncSubscriptions waits in the
 * background for BillingManager to be ready, queries subs purchases, calls PrefUtils.clear, sets
 * "gp_subs_<sku>" for each purchase found, then broadcasts ACTION_BILLING_UPDATE. markSubscribed
 * writes the same key right after a verified purchase, and isSubscribed reads it. scheduleUpdate,
 * called from BillingManager.init, runs a sync and then starts UpdateSubAlarmService.
 */
package com.branefen.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.elradex.baseutil.ContextUtils;
import com.elradex.baseutil.base.thread.ThreadExecutorProxy;
import com.elradex.baseutil.base.util.LogUtils;
import com.elradex.baseutil.base.util.PrefUtils;
import com.elradex.payment.UpdateSubAlarmService;

import java.util.List;

public final class SubscriptionManager {
    /**
     * Set while a sync runs, so a second syncSubscriptions call returns at once; cleared when the
     * wait gives up or the query returns.
     */
    static boolean updating;

    /**
     * 等待支付服务连接后, 在后台线程刷新本地的订阅状态
     */
    public static void syncSubscriptions() {
        if (updating) {
            return;
        }
        updating = true;
        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public final void run() {
                // Polls once a second until the client is ready. An interrupt is logged and the
                // wait continues. Billing that is not ready after 30 polls ends the run.
                int polls = 0;
                while(!BillingManager.isReady()) {
                    if (polls++ >= 30) {
                        updating = false;
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        ErrorLogger.log(e);
                    }
                }
                LogUtils.i("start update subscription status.");
                // With no products passed, queryPurchases returns a Product per purchase, or null
                // when the query fails; both a failure and an empty result end in the broadcast
                // below.
                List<Product> products = BillingManager.queryPurchases(null, "subs");
                updating = false;
                PrefUtils.clear(ContextUtils.application);
                if(products == null) {
                    LogUtils.i("no subscription found.");
                    ContextUtils.application.sendBroadcast(new Intent(PaySdk.ACTION_BILLING_UPDATE));
                    return;
                }
                // Only entries with a purchase set a key. The broadcast goes out whether or not
                // any was found, but not when the wait above gave up.
                for(Product product: products) {
                    Purchase purchase = product.purchase;
                    if (purchase != null) {
                        LogUtils.i("subscription : " + purchase.getSku() + " is active.");
                        PrefUtils.setSubsSp(ContextUtils.application, "gp_subs_" + purchase.getSku(), true);
                    }
                }
                ContextUtils.application.sendBroadcast(new Intent(PaySdk.ACTION_BILLING_UPDATE));
            }
        });
    }

    public static void scheduleUpdate(final Context context) {
        SubscriptionManager.syncSubscriptions();
        // new Handler() binds to the calling thread's Looper, so this needs a thread that has one.
        // The service start runs 1000 ms later on that thread, and any exception it throws is
        // logged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    context.startService(new Intent(context, UpdateSubAlarmService.class));
                } catch (Exception e) {
                    LogUtils.w(e);
                }
            }
        }, 1000);
    }

    public static void markSubscribed(String productId) {
        PrefUtils.setSubsSp(ContextUtils.application, "gp_subs_" + productId, true);
    }

    /**
     * Defaults to false; product "pro" reads key "gp_subs_pro".
     */
    public static boolean isSubscribed(String productId) {
        SharedPreferences subsSp = PrefUtils.getSubsSP(ContextUtils.application);
        return subsSp.getBoolean("gp_subs_" + productId, false);
    }
}
