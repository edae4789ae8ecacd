package com.branefen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.elradex.baseutil.base.util.PrefUtils;
import com.prirevan.ad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Unlocking a paid item (PayUtil → SubscriptionDialog → billing, which stays unpaid), the
 * subscription sync that feeds isAdFree, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidUnlockJobTest {
    private static final String PACK = "sticker_party";

    @After
    public void tearDown() {
        BillingClient.clearPurchases();
    }

    private static void cacheProduct(String id, String type, String price, long micros, String period) {
        PrefUtils.setSP(RuntimeEnvironment.getApplication(), "moj_pay_sdk_cache", id,
                "{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"price\":\"" + price
                        + "\",\"price_amount_micros\":" + micros
                        + ",\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"" + period + "\"}");
    }

    /** Runs a subscription sync and waits for the update broadcast that ends it. */
    private static void sync() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // a sync already running (the start-up one) would drop this call
        while (SubscriptionManager.updating && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        final int[] updates = new int[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        };
        RuntimeEnvironment.getApplication().registerReceiver(receiver, new IntentFilter(PaySdk.ACTION_BILLING_UPDATE));
        SubscriptionManager.syncSubscriptions();
        while (updates[0] == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RuntimeEnvironment.getApplication().unregisterReceiver(receiver);
        assertEquals(1, updates[0]);
    }

    @Test
    public void lockedItemShowsItsPriceAndItsPrimeDialogEndsUnpaid() throws Exception {
        // the sticker catalogue's paid pack, priced by the billing server and store stand-ins
        BillingStandIns.point();
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView priceButton = new TextView(screen);
        final String[] result = new String[1];

        assertTrue(PayUtil.canPurchase(PACK));
        PayUtil.setPriceLabel(PACK, priceButton);
        assertEquals("Pay $1.99 to free forever", priceButton.getText().toString());
        PayUtil.setPriceLabel("unknown_pack", priceButton);
        assertEquals("network error, please wait...", priceButton.getText().toString());
        PayUtil.purchase(screen, PayUtil.getSubscription(PACK), new PayCallbacks.PurchaseCallback() {
            @Override
            public void onSuccess(Purchase purchase) {
                result[0] = "success";
            }

            @Override
            public void onError(int code, String message) {
                result[0] = "error " + code;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        SubscriptionDialog dialog = (SubscriptionDialog) screen.getSupportFragmentManager().findFragmentByTag("dialog1");
        assertNotNull(dialog);
        TextView title = dialog.getView().findViewById(R.id.titleTv);
        assertEquals("Try Prime for $1.99 now and become one of the few !", title.getText().toString());

        // the year button buys the yearly subscription; the store ends the flow cancelled
        dialog.getView().findViewById(R.id.fl_subsTv1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("error 1", result[0]);
        assertEquals("payment failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(PayUtil.canPurchase(PACK));
        assertFalse(PayUtil.isAdFree());
    }

    @Test
    public void syncMarksOnlyWhatTheStoreOwns() throws Exception {
        sync();
        assertFalse(PayUtil.isAdFree());

        BillingClient.addPurchase("subs", new Purchase(
                "{\"productId\":\"no_ad_res_year\",\"purchaseToken\":\"token-1\"}", "signature"));
        sync();
        assertTrue(PayUtil.isAdFree());
        assertFalse(PayUtil.canPurchase(PACK));

        BillingClient.clearPurchases();
        sync();
        assertFalse(PayUtil.isAdFree());
    }

    @Test
    public void canPurchaseRules() throws Exception {
        try {
            PayUtil.canPurchase("");
            fail("an empty pay id must throw");
        } catch (NullPointerException expected) {
        }
        // unknown to billing: buyable
        assertTrue(PayUtil.canPurchase("unknown_pack"));
        // an in-app product the store does not own: buyable
        cacheProduct("inapp_pack", "inapp", "$0.99", 990000L, "");
        assertTrue(PayUtil.canPurchase("inapp_pack"));
        // one the store owns: not buyable
        BillingManager.productCache.clear();
        BillingClient.addPurchase("inapp", new Purchase(
                "{\"productId\":\"inapp_pack\",\"purchaseToken\":\"token-2\"}", "signature"));
        assertFalse(PayUtil.canPurchase("inapp_pack"));
    }

    @Test
    public void formattedPricesSpreadThePeriod() throws Exception {
        ProductItem year = new ProductItem(new ProductDetails(
                "{\"productId\":\"y\",\"price\":\"$59.99\",\"price_amount_micros\":59990000,"
                        + "\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P1Y\"}"));
        assertEquals("$4.99/mo", year.getFullPrice());
        assertEquals("12 Month", year.getPeriodText());
        ProductItem week = new ProductItem(new ProductDetails(
                "{\"productId\":\"w\",\"price\":\"€6.99\",\"price_amount_micros\":6990000,"
                        + "\"price_currency_code\":\"EUR\",\"subscriptionPeriod\":\"P1W\"}"));
        assertEquals("€0.99/day", week.getFullPrice());
        ProductItem unknownCurrency = new ProductItem(new ProductDetails(
                "{\"productId\":\"m\",\"price\":\"CHF 2.99\",\"price_amount_micros\":2990000,"
                        + "\"price_currency_code\":\"CHF\",\"subscriptionPeriod\":\"P1M\"}"));
        assertEquals("CHF 2.99/mo", unknownCurrency.getFullPrice());
    }

    @Test
    public void productListReadsTheServerList() {
        ProductList list = new ProductList(
                "{\"products\":[{\"productId\":\"no_ad_res\",\"subType\":\"subs\",\"price\":\"3.99\"}]}");
        assertEquals(1, list.products.size());
        assertEquals("no_ad_res", list.products.get(0).productId);
        assertEquals("subs", list.products.get(0).subType);
        assertTrue(new ProductList("<html>bad gateway</html>").products.isEmpty());
        assertNull(CurrencySymbols.getSymbol("XYZ"));
    }
}
