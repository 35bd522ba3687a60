// Stand-in for the ad SDK's exit-dialog listener: a plain local replacement so the app runs under Robolectric.
package com.ew.sdk;

/** Answer of the exit dialog. */
public interface ExitListener {

    void onExit();

    void onNo();
}
