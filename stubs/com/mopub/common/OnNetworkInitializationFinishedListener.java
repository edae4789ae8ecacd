// Stand-in for the MoPub SDK's OnNetworkInitializationFinishedListener (a listener type only).
package com.mopub.common;

public interface OnNetworkInitializationFinishedListener {
}
