// Stand-in for the game SDK vendor's statistics callback, which the statistics client is given at
// init; nothing calls it here.
package com.branefen.core;

import android.app.Application;

public class InfocCallback {
    public InfocCallback(Application application) {
    }
}
