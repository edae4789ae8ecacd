// Stand-in for the third-party monetisation SDK's IBanner: a banner that gives its view.
package com.extension.sight.all.ad.iinterface;

import android.view.View;

public interface IBanner {
    View getAdView();
}
