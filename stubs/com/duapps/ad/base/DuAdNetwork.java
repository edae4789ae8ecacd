// Stand-in for the DU ad SDK's DuAdNetwork entry point: init does nothing here.
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {
    public static void init(Context context, String appConfig) {
    }
}
