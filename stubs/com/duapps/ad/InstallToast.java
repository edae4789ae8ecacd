// Stand-in for the DU ad SDK's InstallToast: tells the user a shortcut was updated.
package com.duapps.ad;

import android.content.Context;
import android.widget.Toast;

public class InstallToast implements Runnable {
    private final Context context;
    private final String tip;

    public InstallToast(Context context, String tip) {
        this.context = context;
        this.tip = tip;
    }

    @Override
    public void run() {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }
}
