// Stand-in for the DU ad SDK's in-app ad page activity. openPage opens the page in a browser here.
package com.duapps.ad.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.duapps.ad.LinkOpener;

public class NioActivity extends Activity {
    public static void openPage(Context context, long adId, int slot, String url) {
        LinkOpener.openInBrowser(context, Uri.parse(url));
    }
}
