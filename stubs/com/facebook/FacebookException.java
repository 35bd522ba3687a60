// Stand-in for the Facebook SDK's exception: a plain local replacement so the app runs under Robolectric.
package com.facebook;

/** A failed share. */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
