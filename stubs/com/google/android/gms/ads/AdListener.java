// Stand-in for Google's ad SDK, which no registry serves: told when the stand-in InterstitialAd loads or closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
