// Stand-in for the Facebook SDK's result callback: a plain local replacement so the app runs under Robolectric.
package com.facebook;

/** Outcome of a share. */
public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
