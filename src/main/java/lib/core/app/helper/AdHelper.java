package lib.core.app.helper;

import android.app.Activity;

import com.ew.sdk.SDKAgent;

/**
 * The game's ad calls, all on the SDK's "main" placement.
 */
public class AdHelper {

    public static boolean hasVideo() {
        return SDKAgent.hasVideo("main");
    }

    /** Same question as hasVideo. */
    public static boolean isVideoReady() {
        return hasVideo();
    }

    public static void showVideo() {
        SDKAgent.showVideo("main");
    }

    public static void showInterstitial(Activity activity) {
        SDKAgent.showInterstitial("main");
    }
}
