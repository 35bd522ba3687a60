// Stand-in for the Facebook SDK's sharer types: a plain local replacement so the app runs under Robolectric.
package com.facebook.share;

/** Holds the result type of a share. */
public interface Sharer {

    /** A finished share. */
    class Result {
    }
}
