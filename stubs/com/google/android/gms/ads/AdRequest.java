// Stand-in for the ad SDK's AdRequest: an empty request for the InterstitialAd stand-in.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
