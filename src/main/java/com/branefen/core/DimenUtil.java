package com.branefen.core;

import android.content.Context;

/**
 * dp to px for the payment widgets; rounds to the nearest pixel.
 */
public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
