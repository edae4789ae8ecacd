package com.duapps.ad;

import android.content.Context;
import android.content.Intent;

/**
 * Use delayed way to create/update shortcut
 */
final class DelayedShortcutInstall implements Runnable {
    final Intent intent;
    final ShortcutInfoData data;
    final Context context;

    DelayedShortcutInstall(Intent intent, ShortcutInfoData data, Context context) {
        this.intent = intent;
        this.data = data;
        this.context = context;
    }

    @Override
    public final void run() {
        this.intent.putExtra("android.intent.extra.shortcut.NAME", data.longLabel);
        this.intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        this.context.sendBroadcast(this.intent);
        AdConfig.recordShortcut(this.context, this.data.opUrl, this.data.longLabel);
    }
}
