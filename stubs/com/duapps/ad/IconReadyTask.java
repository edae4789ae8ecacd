// Stand-in for the DU ad SDK's IconReadyTask: the step after a promoted shortcut's icon is
// ready. No shortcut is promoted here, so it does nothing.
package com.duapps.ad;

import android.content.Context;

public class IconReadyTask implements Runnable {
    public IconReadyTask(Context context, ShortcutInfoData data) {
    }

    @Override
    public void run() {
    }
}
