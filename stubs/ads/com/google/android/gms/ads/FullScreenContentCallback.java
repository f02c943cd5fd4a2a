/* Stand-in for Google Mobile Ads (not served by the registry): only what the app calls; it fetches nothing. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
