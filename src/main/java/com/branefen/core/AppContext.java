package com.branefen.core;

import android.content.Context;

import com.mirino.collagemaker.application.CollageMakerApplication;

/**
 * The application context, for helpers that are handed none.
 */
public class AppContext {

    public static Context get() {
        return CollageMakerApplication.getAppContext();
    }
}
