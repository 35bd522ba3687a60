// Stand-in for the ad SDK's task reward listener: a plain local replacement so the app runs under Robolectric.
package com.ew.sdk;

import android.content.Context;

/** Reward for a finished offer task. */
public interface TaskActiveListener {

    void onReward(Context context, int reward);
}
