package com.branefen.core;

/**
 * Told when a pay dialog is dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
