// Stand-in for the DU ad SDK's WebEventListener (a listener type only).
package com.duapps.ad;

public interface WebEventListener {
}
