/*
 * Receives product details for the ids queryProducts asked about and pairs each with the first
 * Product in list that has the same id. A matched entry gets its details attached and is saved to
 * the "moj_pay_sdk_cache" preferences and to BillingManager.productCache for later purchases, and
 * a fresh ProductItem goes to the caller. Details with no matching id are left out of the result.
 */
package com.branefen.core;

import com.elradex.baseutil.ContextUtils;
import com.elradex.baseutil.base.util.LogUtils;
import com.elradex.baseutil.base.util.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SkuQueryCallback implements SkuDetailsListener {
    final PayCallbacks.ProductsCallback callback;
    final List list;

    SkuQueryCallback(List list, PayCallbacks.ProductsCallback callback) {
        this.list = list;
        this.callback = callback;
    }

    @Override
    public final void onSkuDetailsResult(int responseCode, List<ProductDetails> skuDetailsList) {
        // A non-zero code reports the error and caches nothing.
        if(responseCode != 0) {
            callback.onError(responseCode, "query fail, " +
                    BillingResponseMessages.getMessage(responseCode));
            return;
        }
        List<ProductItem> progs = new ArrayList<>();
        for(ProductDetails skuDetail: skuDetailsList) {
            LogUtils.i("PayLog", skuDetail.toString());
            Iterator items = list.iterator();
            // Stops at the first Product whose id equals the SKU; later entries with the same id
            // are not updated.
            while(true) {
                if(items.hasNext()) {
                    Product item = (Product) items.next();
                    LogUtils.i("PayLog", item.toString());
                    if (item.productId.equals(skuDetail.getSku())) {
                        item.skuDetails = new ProductItem(skuDetail);
                        ProductItem productItem = new ProductItem(skuDetail);
                        progs.add(productItem);
                        String detailsJson = skuDetail.toString();
                        // drop the fixed 12-character prefix of toString()
                        PrefUtils.setSP(ContextUtils.application,
                                "moj_pay_sdk_cache", productItem.getProductId(), detailsJson.substring(12));
                        BillingManager.productCache.put(skuDetail.getSku(), item);
                        break;
                    }
                    continue;
                }
                break;
            }
        }
        callback.onSuccess(progs);
    }
}
