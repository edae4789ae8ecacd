// Stand-in for the DU ad SDK's AdViewListener: the callbacks of an ad web view.
package com.duapps.ad;

import android.webkit.WebView;

public interface AdViewListener {
    void onClick();

    void onPageReady(WebView webView);

    void onError(int errorCode, String description);
}
