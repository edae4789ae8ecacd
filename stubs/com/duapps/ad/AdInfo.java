// Stand-in for the DU ad SDK's AdInfo: the data of one served ad.
package com.duapps.ad;

public class AdInfo {
    public long adId;
    public int slot;
    public long version;
    public int status;
    public int clickMode;
    public String targetUrl;
    public String homeUrl;
    public String uniqueKey;

    public boolean isValid() {
        return false;
    }
}
