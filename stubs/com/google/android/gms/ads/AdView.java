/*
 * A TextView, not the real ad container view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain stand-in for the AdMob banner view; the ad service is not reached from here. A loaded
 * request shows as a line of text where the banner would be.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the request's extras as text instead of fetching and showing an ad, as the real AdView
     * does.
     */
    public void loadAd(AdRequest request) {
        setText("Ad requested " + request.extras);
    }

    public void destroy() {
        setText("");
    }
}
