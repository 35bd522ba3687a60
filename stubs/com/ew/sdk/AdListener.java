// Stand-in for the ad SDK's ad listener: a plain local replacement so the app runs under Robolectric.
package com.ew.sdk;

import com.ew.sdk.ads.model.AdBase;

/** Ad callbacks; each does nothing unless overridden. */
public class AdListener {

    public void onAdClosed(AdBase adBase) {
    }

    public void onRewarded(AdBase adBase) {
    }

    public void onAdError(AdBase adBase, String message, Exception e) {
    }

    public void onAdLoadSucceeded(AdBase adBase) {
    }

    public void onAdNoFound(AdBase adBase) {
    }
}
