// Stand-in for the DU ad SDK's link opener: opens an ad's link in a browser or the store.
package com.duapps.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkOpener {
    public static void openInBrowser(Context context, Uri uri) {
        open(context, uri);
    }

    public static void openStore(Context context, Uri uri) {
        open(context, uri);
    }

    private static void open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
