package com.branefen.core;

/**
 * A loaded native ad of any network: getObject hands back the network's own ad object, the other
 * getters its texts and rating.
 */
public interface AdData {
    Object getObject();

    String getAdvertiser();

    String getBodyString();

    Float getRating();

    String getTitle();

    String getCallToAction();
}
