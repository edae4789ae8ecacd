// Stand-in for the billing library's PurchasesUpdatedListener (under the local name the code
// uses): the result of a purchase flow.
package com.branefen.core;

import java.util.List;

public interface PurchaseListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
