package com.branefen.core;

/**
 * Asks the recommend server (RecommendRequester) for the app list that an AppRequestInfo
 * describes, off the main thread, and hands the raw JSON text to the listener on the main thread;
 * null when the request failed.
 */
public class NativeRecFetcher {

    public interface NativeFetchListener {
        void onFetched(String json);
    }

    private final AppRequestInfo info;
    private NativeFetchListener listener;

    public NativeRecFetcher(AppRequestInfo info) {
        this.info = info;
    }

    public void setListener(NativeFetchListener listener) {
        this.listener = listener;
    }

    public void fetch() {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String json = new RecommendRequester().requestRecommend(info);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFetched(json);
                        }
                    }
                });
            }
        });
    }
}
