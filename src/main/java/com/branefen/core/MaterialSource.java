package com.branefen.core;

/**
 * Source type for material files.
 */
public enum MaterialSource {
    /**
     * ASSET matches material bundled in APK assets.
     */
    ASSET,
    RES
}
