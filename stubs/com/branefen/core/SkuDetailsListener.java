// Stand-in for the billing library's SkuDetailsResponseListener (under the local name the code
// uses).
package com.branefen.core;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetailsResult(int responseCode, List<ProductDetails> skuDetailsList);
}
