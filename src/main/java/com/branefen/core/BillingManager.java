/*
 * Runs in-app billing for the SDK. init builds the single static client from purchaseListener.
 * queryProducts fetches product ids from the server, and SkuQueryCallback fills in their details.
 * launchPurchase finds a product in memory or in the saved preferences before startBillingFlow
 * starts a purchase. All state is static and shared: startBillingFlow stores pendingPurchase,
 * pendingActivity and payStartTime just before launching, and purchaseListener later reads them to
 * verify the purchase through /iap/verify and report to the caller. Until init has created the
 * client, isReady is false and the checked calls report an error or return null.
 */
package com.branefen.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.elradex.baseutil.ContextUtils;
import com.elradex.baseutil.base.http.HttpUtil;
import com.elradex.baseutil.base.util.LogUtils;
import com.elradex.baseutil.base.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingManager {

    /** Purchase cache : productId -> Product */
    static HashMap<String, Product> productCache = new HashMap<>();
    /**
     * Created once by init and kept afterwards; null before that, which isReady treats as not
     * ready.
     */
    private static BillingClient client;
    private static boolean connected = true;
    /** 成功支付前临时保存的订单信息,成功支付后使用 */
    private static PendingPurchase pendingPurchase;
    /** 购买开始时间戳 */
    private static long payStartTime;
    /** 支付进行中发起支付的Activity */
    private static Activity pendingActivity;
    /** PayListener是外部用户<----->支付SDK的回调, 用于外部用户监听支付SDK返回的信息. */
    private static PaySdk.PayListener observer;
    /**
     * PurchaseListener和BillingStateListener是支付SDK服务<-----> 支付SDK的回调,
     * 用于接收服务端返回的请求数据.
     */
    private static PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public final void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> list) {
            // Reads pendingPurchase once into a local, so the verify callbacks below keep working
            // on this purchase even if startBillingFlow later replaces the field.
            PendingPurchase pending = pendingPurchase;
            LogUtils.i("PayLog", "purchase : " + list);
            // Updates that arrive when no purchase was started through startBillingFlow are
            // dropped without any callback.
            if (pending == null || pending.forwardingCallback == null) {
                return;
            }
            // Only response code 0 with a list goes on to verification. Any other code, or a null
            // list, falls through to the error at the end, which passes the code on: code 1
            // becomes onError(1, "pay fail, " plus its message).
            if (responseCode == 0 && list != null) {
                String productId = pending.product.getProductId();
                for (Purchase purchase : list) {
                    // Purchases for other SKUs are skipped, and each matching purchase starts its
                    // own verify request. If none matches, the method returns after the loop
                    // without calling the callback.
                    if (!purchase.getSku().equals(productId)) {
                        continue;
                    }
                    // The original JSON and the signature are both sent to the server below, so a
                    // purchase missing either fails at once with code -10.
                    if (TextUtils.isEmpty(purchase.getOriginalJson()) || TextUtils.isEmpty(purchase.getSignature())) {
                        pendingActivity = null;
                        pending.forwardingCallback.onError(-10, BillingResponseMessages
                                .getMessage(-10));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // Elapsed time since startBillingFlow, in 100 ms units: 2,350 ms gives 23. It
                    // is logged as a success event before the server has verified the purchase.
                    int during = (int) (System.currentTimeMillis() - payStartTime) / 100;
                    bundle.putInt("buy_time", during);
                    AnalyticsHelper.init(ContextUtils.application);
                    AnalyticsHelper.logEvent(ContextUtils.application, "product_buy_suc",
                            bundle);
                    LogUtils.i("PayLog", "pay success(haven't verify).");
                    // The loading dialog covers the verify request and is dismissed in both
                    // branches of the response callback.
                    LoadingDialog.show(pendingActivity);
                    final HttpUtil util = new HttpUtil(
                            PaySdk.baseUrl + "/iap/verify",
                            HttpUtil.RequestMethod.POST);
                    // RequestParams sends these under data_signature, purchase_data, pay_id and
                    // iap_plan_id, the last only when planId is above 0.
                    util.setParams(new RequestParams(pendingActivity, purchase.getSignature(),
                            purchase.getOriginalJson(), pending.payId, pending.planId));
                    util.setRespCallback(new HttpUtil.RespCallback() {
                        @Override
                        public final void onSuccess(int code, String response) {
                            LoadingDialog.dismiss();
                            pendingActivity = null;
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Only a JSON body whose result field is 1 counts as verified. A
                                // missing field reads as 0, and a body that is not JSON is logged,
                                // so both end in the -10 error below.
                                int result = obj.optInt("result", 0);
                                if (result == 1) {
                                    ProductItem product = pending.product;
                                    LogUtils.i(
                                            "PayLog",
                                            "pay success(type : " + product.getTitle() + ", sku : "
                                                    + product.getProductId() + ")");
                                    // getTitle() holds the product type here. Only "subs"
                                    // purchases are recorded through markSubscribed, so
                                    // isSubscribed turns true at once without waiting for the next
                                    // sync.
                                    if ("subs".equals(product.getTitle())) {
                                        SubscriptionManager.markSubscribed(product.getProductId());
                                    }
                                    pending.forwardingCallback.onSuccess(purchase);
                                    return;
                                }
                            } catch (JSONException e) {
                                LogUtils.w("PayLog", e);
                            }
                            pending.forwardingCallback.onError(-10, BillingResponseMessages
                                    .getMessage(-10));
                        }

                        @Override
                        public final void onError(int code, Throwable t) {
                            // A failed request reports the same -10 as a rejected verification,
                            // after closing the dialog.
                            LoadingDialog.dismiss();
                            pendingActivity = null;
                            pending.forwardingCallback.onError(-10, BillingResponseMessages
                                    .getMessage(-10));
                        }
                    });
                    util.execute(true);
                }
                return;
            }
            pendingActivity = null;
            pending.forwardingCallback.onError(responseCode, "pay fail, "
                    + BillingResponseMessages.getMessage(responseCode));
        }
    };
    private static BillingStateListener stateListener = new BillingStateListener() {
        @Override
        public final void onSetupFinished(int result) {
            LogUtils.i("PayLog", "code : " + result);
            // A setup result of 0 marks the client connected and calls observer.onReady; any other
            // result is passed to observer.onError. A null observer skips both.
            connected = result == 0;
            if (observer != null) {
                if (connected) {
                    observer.onReady();
                } else {
                    observer.onError(result);
                }
            }
        }

        @Override
        public final void onDisconnected() {
            // Disconnection reaches the observer as onFinished; connected is left unchanged.
            if (observer != null) {
                observer.onFinished();
            }
        }
    };

    /**
     * 从本地缓存获取sku信息
     */
    public static ProductItem getProduct(String productId) {
        // Goes through loadCachedProduct, so a miss in memory may read the saved preferences and
        // query purchases before returning. Returns null when neither cache has the id.
        Product product = loadCachedProduct(productId);
        return product == null ? null : product.skuDetails;
    }

    /**
     * 查询当前设备是否有购买记录
     */
    public static List<Product> queryPurchases(List<Product> products, String type) {
        // Returns null when the client is not ready, when the query throws, or when it reports a
        // non-zero code or a null list. Callers must read null as a failed query, not as no
        // purchases.
        if (!isReady()) {
            return null;
        }
        Purchase.PurchasesResult result;
        try {
            result = client.b(type);
        } catch (Throwable e) {
            LogUtils.w("PayLog", e);
            return null;
        }
        if (result.getResponseCode() != 0 || result.getPurchasesList() == null) {
            LogUtils.w(
                    "PayLog",
                    "query purchase fail( code : " + result.getResponseCode() + "," + result.getPurchasesList() + ")");
            return null;
        }
        // Each purchase is wrapped as a Product with no details. When products is given, each
        // purchase is also attached to the first product whose id equals its SKU, and that list is
        // returned instead, so every product in it needs skuDetails set. Example: products [A, B]
        // and one purchase of B sets B.purchase and returns [A, B], with A.purchase left as it
        // was.
        List<Product> purchaseList = new ArrayList<>();
        LogUtils.i("PayLog", "size : " + result.getPurchasesList().size());
        for (Purchase purchase : result.getPurchasesList()) {
            LogUtils.i("PayLog", purchase.toString());
            purchaseList.add(new Product(null, purchase));
            if (products != null) {
                for (Product product : products) {
                    if (product.skuDetails.getProductId().equals(purchase.getSku())) {
                        product.purchase = purchase;
                        break;
                    }
                }
            }
        }
        return products == null ? purchaseList : products;
    }

    /**
     * Uses the client set by init; called before init, client is still null.
     */
    public static void startConnection() {
        client.a(stateListener);
    }

    /**
     * 根据productId发起支付
     */
    public static void launchPurchase(Activity activity, String productId, String payId,
                                      int planId, PayCallbacks.PurchaseCallback callback) {
        // The dialog shown here is closed on every path: directly for the two errors below, and
        // inside startBillingFlow otherwise.
        LoadingDialog.show(activity);
        // Not ready reports -1; a product found in neither memory nor saved preferences reports
        // -12.
        if (!isReady()) {
            LoadingDialog.dismiss();
            int networkError = -1;
            callback.onError(networkError, BillingResponseMessages.getMessage(networkError));
            return;
        }
        Product item = loadCachedProduct(productId);
        if (item != null) {
            startBillingFlow(activity, item, payId, planId, callback);
            return;
        }
        LoadingDialog.dismiss();
        int notFound = -12;
        callback.onError(notFound, BillingResponseMessages.getMessage(notFound));
    }

    /**
     * 初始化支付SDK
     */
    public static void init(Application application, PaySdk.PayListener billingListener) {
        // observer is replaced on every call, but the client, startConnection and scheduleUpdate
        // run only on the first call.
        observer = billingListener;
        if (client != null) {
            return;
        }
        client = BillingClient.a(application).a(purchaseListener).a();
        startConnection();
        SubscriptionManager.scheduleUpdate(application);
    }

    /**
     * 查询商品列表
     */
    public static void queryProducts(Context context, final String type,
                                     final PayCallbacks.ProductsCallback callback) {
        // GET /iap/products with skipDetails set, so the request carries only pkg and type.
        HttpUtil util = new HttpUtil(
                PaySdk.baseUrl + "/iap/products",
                HttpUtil.RequestMethod.GET);
        RequestParams.Builder builder = new RequestParams.Builder(context);
        builder.params.type = type;
        RequestParams.setSkipDetails(builder.params, true);
        util.setParams(builder.params);
        util.setRespCallback(new HttpUtil.RespCallback() {
            @Override
            public final void onSuccess(int code, String response) {
                // Each server entry becomes a Product with id, subtype and price but no details
                // yet; SkuQueryCallback fills in details for the ids the client returns.
                ProductList productList = new ProductList(response);
                List<Product> products = new ArrayList<>();
                for (ProductList.Entry item : productList.products) {
                    products.add(new Product(item.productId, item.subType, item.price));
                }
                // Readiness is checked only after the server answers, so a client that stops being
                // ready in between reports -1 even though the product list arrived.
                if (!isReady()) {
                    int networkError = -1;
                    callback.onError(networkError,
                            BillingResponseMessages.getMessage(networkError));
                } else {
                    List<String> skuList = new ArrayList<>();
                    for (Product product : products) {
                        skuList.add(product.productId);
                    }
                    client.a(
                            SkuQueryBuilder.newBuilder().setSkus(skuList).setType(type).build(),
                            new SkuQueryCallback(products, callback));
                }
            }

            @Override
            public final void onError(int code, Throwable tr) {
                // Any HTTP failure becomes code -11, whatever the HTTP code was.
                int serverError = -11;
                callback.onError(serverError,
                        BillingResponseMessages.getMessage(serverError));
            }
        });
        util.execute(true);
    }

    /**
     * 商品消耗(用户成功完成支付)
     */
    public static void consumePurchase(Purchase purchase,
                                       final PayCallbacks.QueryCallback callback) {
        if (!isReady()) {
            int networkError = -1;
            callback.onError(networkError,
                    BillingResponseMessages.getMessage(networkError));
            return;
        }
        // Consumption is by purchase token. Result 0 calls onSuccess, which startBillingFlow uses
        // to clear the old purchase and retry the buy.
        String token = purchase.getPurchaseToken();
        client.a(token,
                new ConsumeCallback() {
                    @Override
                    public final void onConsumeResponse(int result, String token) {
                        if (result == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onError(result,
                                    "consume fail, " +
                                            BillingResponseMessages.getMessage(result));
                        }
                    }
                });
    }

    public static boolean isReady() {
        // False until init has created client; after that the answer comes from client.a().
        return client != null && client.a();
    }

    private static Product loadCachedProduct(String productId) {
        // Memory first. A miss falls back to the "moj_pay_sdk_cache" preferences, where
        // SkuQueryCallback saved each product's details JSON under its id.
        if (productCache.containsKey(productId)) {
            return productCache.get(productId);
        }
        SharedPreferences prefs = PrefUtils.getSP("moj_pay_sdk_cache",
                ContextUtils.application);
        String detailsJson = prefs.getString(productId, "");
        // No saved entry gives null and caches nothing, so the next call reads preferences again.
        if (detailsJson.isEmpty()) {
            return null;
        }
        try {
            ProductDetails details = new ProductDetails(detailsJson);
            ProductItem productItem = new ProductItem(details);
            Product product = new Product(productItem, null);
            ArrayList<Product> products = new ArrayList<>();
            products.add(product);
            // The title doubles as the purchase type, so an existing purchase of this product is
            // attached before caching. If that query fails, the product is still cached with no
            // purchase.
            queryPurchases(products, productItem.getTitle());
            productCache.put(productId, product);
            return product;
        } catch (JSONException e) {
            LogUtils.w("PayLog", e);
        }
        return null;
    }

    private static void startBillingFlow(final Activity activity, final Product product,
                                         final String payId, final int planId,
                                         final PayCallbacks.PurchaseCallback callback) {
        // In-app product: consume an existing purchase before buying again
        if ("inapp".equals(product.skuDetails.getTitle())) {
            // queryPurchases returns the same list it was given, so p is this product. A null
            // result means the query failed, and the buy is refused with -12.
            List<Product> products = new ArrayList<>();
            products.add(product);
            products = queryPurchases(products, product.skuDetails.getTitle());
            if (products == null) {
                LoadingDialog.dismiss();
                int notFound = -12;
                callback.onError(notFound, BillingResponseMessages.getMessage(notFound));
                return;
            }
            for (Product p : products) {
                LogUtils.i("PayLog", p.toString());
                // Subscriptions are skipped. An in-app product that still holds a purchase is
                // consumed first, then this method runs again with purchase cleared, which queries
                // purchases again before buying.
                if (p.isSubscription()) {
                    continue;
                }
                if (product.purchase != null) {
                    consumePurchase(product.purchase, new PayCallbacks.QueryCallback() {
                        @Override
                        public void onSuccess() {
                            LoadingDialog.dismiss();
                            product.purchase = null;
                            startBillingFlow(activity, product, payId, planId, callback);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            LoadingDialog.dismiss();
                            callback.onError(code, msg);
                        }
                    });
                    return;
                }
            }
        }
        // The pending state is written before the billing call because purchaseListener reads
        // pendingPurchase, pendingActivity and payStartTime when the result arrives. A second
        // purchase started before the first completes overwrites them.
        LoadingDialog.dismiss();
        payStartTime = System.currentTimeMillis();
        pendingActivity = activity;
        pendingPurchase = new PendingPurchase(product.skuDetails, callback, payId, planId);
        LogUtils.i("PayLog", product.skuDetails.toString());
        client.a(activity, BillingFlowParams.j().a(product.skuDetails.getProduct())
                .a());
    }

    /**
     * Ties one purchase in progress to its product, caller callback, payId and planId.
     * purchaseListener calls forwardingCallback, which forwards to callback when that is not null
     * and on errors also logs a product_buy_fail event with buy_time and buy_error: code -10 gives
     * "err_-10". The field initializer runs before the constructor, but the anonymous class reads
     * callback only when called, so it sees the constructor's value.
     */
    static final class PendingPurchase {
        ProductItem product;
        PayCallbacks.PurchaseCallback callback, forwardingCallback = new PayCallbacks.PurchaseCallback() {
            @Override
            public final void onSuccess(Purchase purchase) {
                if (callback != null) {
                    callback.onSuccess(purchase);
                }
            }

            @Override
            public final void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
                LogUtils.i("PayLog", "pay fail(code : " + errorCode + ", msg : " + message + ").");
                Bundle params = new Bundle();
                // Same 100 ms units as the success event, measured from the payStartTime of the
                // latest startBillingFlow.
                int during = (int) (System.currentTimeMillis() - payStartTime) / 100;
                params.putInt("buy_time", during);
                params.putString("buy_error", "err_" + errorCode);
                AnalyticsHelper.init(ContextUtils.application);
                AnalyticsHelper.logEvent(ContextUtils.application, "product_buy_fail", params);
            }
        };
        String payId;
        int planId;

        public PendingPurchase(ProductItem product, PayCallbacks.PurchaseCallback callback,
                               String payId, int planId) {
            this.product = product;
            this.callback = callback;
            this.payId = payId;
            this.planId = planId;
        }
    }
}
