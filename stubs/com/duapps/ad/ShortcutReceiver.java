// Stand-in for the DU ad SDK's ShortcutReceiver: the pinned-shortcut callback, which needs nothing here.
package com.duapps.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
