/*
 * Extends MoPub's network-initialization-finished listener with one more callback that receives a
 * map of adapter configurations keyed by string.
 */
package com.branefen.core;

import android.support.annotation.NonNull;

import com.mopub.common.AdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;

import java.util.Map;

public interface AdapterInitListener extends OnNetworkInitializationFinishedListener {
  void onAdapterConfigurationsInitialized(@NonNull Map<String, AdapterConfiguration> adapterConfigurationMap);
}
