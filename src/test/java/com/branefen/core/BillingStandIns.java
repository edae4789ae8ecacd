package com.branefen.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/** Points billing at the billing server stand-in on this machine and loads the products, as the app's start does. */
public final class BillingStandIns {

    private BillingStandIns() {
    }

    public static void point() throws Exception {
        new PaySdk.PaySdkBuilder().setBaseUrl(BillingServer.start());
        PayUtil.inAppProducts.clear();
        PayUtil.subsProducts.clear();
        PayUtil.loadProducts(RuntimeEnvironment.getApplication(), v -> { });
        long end = System.currentTimeMillis() + 30000;
        while ((PayUtil.inAppProducts.isEmpty() || PayUtil.subsProducts.isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
