// Stand-in for the Play billing client, in the short member names BillingManager calls. It
// answers unpaid: the connection is ready at once, a purchase query finds only what a test added
// with addPurchase, a details query answers the asked products of that type that the billing
// server stand-in's billing_products.json holds (price, period), and every purchase flow ends
// cancelled (code 1) with no purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import com.branefen.core.BillingServer;
import com.branefen.core.BillingStateListener;
import com.branefen.core.ConsumeCallback;
import com.branefen.core.ProductDetails;
import com.branefen.core.Purchase;
import com.branefen.core.PurchaseListener;
import com.branefen.core.SkuDetailsListener;
import com.branefen.core.SkuQueryBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** Purchases by product type ("subs", "inapp"); only a test fills it. */
    private static final Map<String, List<Purchase>> purchases = new HashMap<>();

    private final PurchaseListener purchaseListener;
    private boolean ready;

    private BillingClient(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    /** newBuilder(context) */
    public static Builder a(Context context) {
        return new Builder();
    }

    /** For tests: the store then owns this purchase of the given type. */
    public static synchronized void addPurchase(String type, Purchase purchase) {
        List<Purchase> list = purchases.get(type);
        if (list == null) {
            list = new ArrayList<>();
            purchases.put(type, list);
        }
        list.add(purchase);
    }

    /** Whether the store holds a purchase with this token (the billing server's verification). */
    public static synchronized boolean holds(String purchaseToken) {
        for (List<Purchase> list : purchases.values()) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** For tests: the store owns nothing again. */
    public static synchronized void clearPurchases() {
        purchases.clear();
    }

    /** isReady() */
    public boolean a() {
        return ready;
    }

    /** startConnection(listener) */
    public void a(BillingStateListener listener) {
        ready = true;
        listener.onSetupFinished(OK);
    }

    /** queryPurchases(type) */
    public Purchase.PurchasesResult b(String type) {
        synchronized (BillingClient.class) {
            List<Purchase> list = purchases.get(type);
            return new Purchase.PurchasesResult(OK,
                    list == null ? new ArrayList<Purchase>() : new ArrayList<>(list));
        }
    }

    /** launchBillingFlow(activity, params): the flow ends cancelled, with no purchase. */
    public int a(Activity activity, BillingFlowParams params) {
        purchaseListener.onPurchasesUpdated(USER_CANCELED, null);
        return USER_CANCELED;
    }

    /** consumeAsync(token, listener): only a purchase a test added can be consumed. */
    public void a(String purchaseToken, ConsumeCallback listener) {
        boolean found = false;
        synchronized (BillingClient.class) {
            for (List<Purchase> list : purchases.values()) {
                Iterator<Purchase> it = list.iterator();
                while (it.hasNext()) {
                    if (it.next().getPurchaseToken().equals(purchaseToken)) {
                        it.remove();
                        found = true;
                    }
                }
            }
        }
        listener.onConsumeResponse(found ? OK : ITEM_NOT_OWNED, purchaseToken);
    }

    /** querySkuDetailsAsync(params, listener): the details of the asked products of that type. */
    public void a(SkuQueryBuilder params, SkuDetailsListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (JSONObject product : BillingServer.products(params.getType())) {
            if (params.getSkus().contains(product.optString("productId"))) {
                try {
                    details.add(new ProductDetails(product.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        listener.onSkuDetailsResult(OK, details);
    }

    public static class Builder {
        private PurchaseListener listener;

        /** setListener(listener) */
        public Builder a(PurchaseListener listener) {
            this.listener = listener;
            return this;
        }

        /** build() */
        public BillingClient a() {
            return new BillingClient(listener);
        }
    }
}
