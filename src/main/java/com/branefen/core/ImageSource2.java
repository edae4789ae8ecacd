package com.branefen.core;

/**
 * Where a template's pictures are read from.
 */
public enum ImageSource2 {
    /** The app's assets (a bundled template). */
    ASSERT,
    /** A folder on storage (a downloaded template). */
    SDCARD
}
