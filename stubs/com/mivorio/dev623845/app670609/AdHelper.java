/*
 * Stand-in for the ad service: no ad network is rebuilt here. showAd puts one plain placeholder,
 * labelled as an ad, into a screen's ad slot when that screen shows ads.
 */
package com.mivorio.dev623845.app670609;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdHelper {

    private static final String PLACEHOLDER_TAG = "ad placeholder";

    private AdHelper() {
    }

    /** The stand-in has no ads to load in advance. */
    public static void loadAds() {
    }

    public static void showAd(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
        if (layout == null || layout.findViewWithTag(PLACEHOLDER_TAG) != null) {
            return;
        }
        if (!(activity instanceof MivorioActivity) || !((MivorioActivity) activity).shouldShowAds()) {
            return;
        }
        TextView placeholder = new TextView(activity);
        placeholder.setTag(PLACEHOLDER_TAG);
        placeholder.setText("Ad (" + placement + ")");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setPadding(0, 24, 0, 24);
        placeholder.setBackgroundColor(Color.rgb(0xff, 0xe0, 0x82));
        placeholder.setTextColor(Color.BLACK);
        layout.addView(placeholder);
    }

}
