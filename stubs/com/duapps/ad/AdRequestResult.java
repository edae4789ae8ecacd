// Stand-in for the DU ad SDK's AdRequestResult: the ads one request returned.
package com.duapps.ad;

import java.util.ArrayList;
import java.util.List;

public class AdRequestResult {
    public List<AdInfo> ads = new ArrayList<>();
}
