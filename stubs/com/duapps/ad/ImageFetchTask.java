// Stand-in for the DU ad SDK's ImageFetchTask: fetches an image through the ad server client.
package com.duapps.ad;

public class ImageFetchTask implements Runnable {
    private final AdLoader2 loader;
    private final String url;
    private final LoadCallback<byte[]> callback;

    public ImageFetchTask(AdLoader2 loader, String url, LoadCallback<byte[]> callback) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        loader.fetchImage(url, callback);
    }
}
