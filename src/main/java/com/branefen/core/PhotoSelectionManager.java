package com.branefen.core;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo pickers' shared selection: the pictures picked so far.
 */
public class PhotoSelectionManager {

    private static PhotoSelectionManager instance;

    private final List<Uri> selection = new ArrayList<>();

    public static synchronized PhotoSelectionManager getInstance() {
        if (instance == null) {
            instance = new PhotoSelectionManager();
        }
        return instance;
    }

    /** Nothing is picked any more. */
    public synchronized void clearSelection() {
        selection.clear();
    }

    /** Clears the selection and drops the shared instance (a picker closes). */
    public void release() {
        clearSelection();
        synchronized (PhotoSelectionManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
