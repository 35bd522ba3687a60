// Stand-in for the Facebook SDK's callback manager: a plain local replacement so the app runs under Robolectric.
package com.facebook;

/** Token passed when registering share callbacks; results are reported directly. */
public class CallbackManager {

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
