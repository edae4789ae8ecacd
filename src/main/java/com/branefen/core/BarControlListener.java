package com.branefen.core;

import android.graphics.Bitmap;

/**
 * What an editing bar reports: the edited picture on confirm, or that it was cancelled.
 */
public interface BarControlListener {
    void onConfirm(Bitmap bitmap);

    void onCancel();
}
