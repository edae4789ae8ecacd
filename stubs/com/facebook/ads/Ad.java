// Stand-in for the Facebook Audience Network SDK's Ad (an ad handle).
package com.facebook.ads;

public interface Ad {
}
