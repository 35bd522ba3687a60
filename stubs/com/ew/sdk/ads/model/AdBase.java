// Stand-in for the ad SDK's ad descriptor: a plain local replacement so the app runs under Robolectric.
package com.ew.sdk.ads.model;

/** The ad a callback is about. The test ads carry no data. */
public class AdBase {
}
