/*
 * Stand-in for the ad service of the maker's library com.galvivik.lib, which is not rebuilt:
 * initialisation completes at once, and no banner or interstitial is ever shown.
 */
package com.galvivik.lib;

import android.app.Activity;

public class AdsSelector {
    private static AdsSelector instance;

    public interface OnInitCompleteListener {
        void onInitCompleteListener();
    }

    public static synchronized AdsSelector getInstance() {
        if (instance == null)
            instance = new AdsSelector();
        return instance;
    }

    public void initAdmob(Activity activity, String removeAdsPref, String bannerId, OnInitCompleteListener listener) {
        listener.onInitCompleteListener();
    }

    public void showBanner(Activity activity) {
    }

    public void resumeBanner(Activity activity) {
    }

    public void pauseBanner(Activity activity) {
    }

    public void destroyBanner(Activity activity) {
    }

    public void setInterstitial(Activity activity, String interstitialId, OnInitCompleteListener listener) {
    }

    /**
     * Returns whether an interstitial was shown: never, here.
     */
    public boolean showInterstitial(int percent, Activity activity) {
        return false;
    }
}
