// Stand-in for the DU ad SDK's page state flags of its ad web page.
package com.duapps.ad;

public class PageState {
    public static boolean loaded;
    public static boolean pageReady;
}
