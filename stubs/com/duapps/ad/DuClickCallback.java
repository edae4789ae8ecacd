// Stand-in for the DU ad SDK's DuClickCallback (a listener type only).
package com.duapps.ad;

public interface DuClickCallback {
}
