// Stand-in for the ad SDK's AdListener: this build serves no ads, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
