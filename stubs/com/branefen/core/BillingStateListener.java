// Stand-in for the billing library's BillingClientStateListener (under the local name the code
// uses): the end of the connection setup, and a lost connection.
package com.branefen.core;

public interface BillingStateListener {
    void onSetupFinished(int responseCode);

    void onDisconnected();
}
