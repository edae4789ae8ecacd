// Stand-in for the DU ad SDK's ShortcutRequestHandler: a request to create a home-screen shortcut.
package com.duapps.ad;

public interface ShortcutRequestHandler {
    interface ResultCallback {
        void onResult(String result);
    }

    void createShortcut(String shortcutData, ResultCallback callback);
}
