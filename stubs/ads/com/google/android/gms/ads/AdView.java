/* Stand-in for Google Mobile Ads (not served by the registry): only what the app calls; it fetches nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain bar (its layout gives the grey background); loadAd shows nothing more.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
