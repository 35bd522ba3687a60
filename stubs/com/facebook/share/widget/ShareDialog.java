// Stand-in for the Facebook SDK's share dialog: a plain local replacement so the app runs under Robolectric.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareMediaContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shares a photo through the system share sheet and reports to the registered callback. */
public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    /** Saves the first photo as a PNG in the cache dir and hands it to the share sheet. */
    public void show(ShareMediaContent content) {
        File file = new File(activity.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            content.getMedia().get(0).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            callback.onError(new FacebookException(e.getMessage()));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(send, "Share"));
        callback.onSuccess(new Sharer.Result());
    }
}
