// Stand-in for the Google Mobile Ads SDK (pre-v20 API) PublisherAdRequest and its Builder.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
