/*
 * Declares a bitmap cache keyed by URL with size limits, plus a shared no-op instance.
 */
package com.branefen.core;

import android.graphics.Bitmap;

public interface BitmapCache2 {
    /**
     * Stores nothing: get always returns null and both sizes are 0, so every lookup misses.
     */
    BitmapCache2 EMPTY = new BitmapCache2() {

        @Override
        public int getSize() {
            return 0;
        }

        @Override
        public Bitmap get(String url) {
            return null;
        }

        @Override
        public void put(String url, Bitmap bm) {

        }

        @Override
        public int getMaxSize() {
            return 0;
        }

        @Override
        public void remove(String key) {

        }

        @Override
        public void clear() {

        }


    };

    int getSize();

    Bitmap get(String url);

    void put(String url, Bitmap bm);

    int getMaxSize();

    void remove(String key);

    void clear();
}
