// Stand-in for the DU ad SDK's DuAdDataCallBack (a listener type only).
package com.duapps.ad;

public interface DuAdDataCallBack {
}
