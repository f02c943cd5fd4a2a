/* Stand-in for Google Mobile Ads (not served by the registry): only what the app calls; it fetches nothing. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
