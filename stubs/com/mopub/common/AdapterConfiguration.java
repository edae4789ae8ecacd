// Stand-in for the MoPub SDK's AdapterConfiguration: the configuration of one network adapter.
package com.mopub.common;

public interface AdapterConfiguration {
}
