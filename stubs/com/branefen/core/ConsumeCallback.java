// Stand-in for the billing library's ConsumeResponseListener (under the local name the code uses).
package com.branefen.core;

public interface ConsumeCallback {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
