// Stand-in for the in-house ad mediation SDK's Ad: the handle passed to ad listeners.
package com.elradex.sdk.adsdk.interfaces;

public interface Ad {
    Object getAdObject();
}
