// Stand-in for the ad SDK's entry point: a plain local replacement so the app runs under Robolectric.
package com.ew.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ew.sdk.ads.model.AdBase;

/**
 * Test ads that are always ready and finish at once. No banner is drawn, there is no offer wall
 * and no online parameters, so the callers' defaults apply.
 */
public class SDKAgent {
    private static AdListener adListener;
    private static TaskActiveListener taskListener;

    public static void onCreate(Activity activity) {
    }

    public static void onLoadAds(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setPolicyResult(boolean agreed) {
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Kept for an offer task's reward; with no offer wall here, nothing in the stand-in calls it. */
    public static void setTaskActivedListener(TaskActiveListener listener) {
        taskListener = listener;
    }

    /** No online parameters: always null. */
    public static String getOnlineParam(String key) {
        return null;
    }

    public static boolean getCheckCtrl() {
        return false;
    }

    public static boolean hasOffer() {
        return false;
    }

    public static void showOffer() {
    }

    public static boolean hasVideo(String tag) {
        return true;
    }

    /** Plays the test video: rewards, then closes, each to the listener set at that moment. */
    public static void showVideo(String tag) {
        if (adListener != null) {
            adListener.onRewarded(new AdBase());
        }
        if (adListener != null) {
            adListener.onAdClosed(new AdBase());
        }
    }

    public static boolean hasInterstitial(String tag) {
        return true;
    }

    /** Shows the test interstitial, which closes at once. */
    public static void showInterstitial(String tag) {
        if (adListener != null) {
            adListener.onAdClosed(new AdBase());
        }
    }

    public static void hideInterstitial(Activity activity) {
    }

    public static void showBanner(Activity activity, int gravity) {
    }

    public static void hideBanner(Activity activity) {
    }

    /** Asks whether to exit; "Exit" calls onExit, "No" calls onNo. */
    public static void showExit(Activity activity, final ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNo();
                    }
                })
                .show();
    }

    public static void exit(Activity activity) {
        activity.finish();
    }
}
