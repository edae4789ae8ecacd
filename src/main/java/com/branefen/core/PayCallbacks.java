/*
 * Groups the three asynchronous callbacks the billing code uses: one carries a single purchase,
 * one carries no result, and one carries a product list. Each of them reports failure as a numeric
 * code plus a message.
 */
package com.branefen.core;

import java.util.List;

public interface PayCallbacks {

    public interface PurchaseCallback{
        void onSuccess(Purchase purchase);
        void onError(int code, String message);
    }

    public interface QueryCallback{
        void onSuccess();
        void onError(int code, String message);
    }

    public interface ProductsCallback{
        void onSuccess(List<ProductItem> products);
        void onError(int code, String message);
    }

}
