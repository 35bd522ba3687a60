/*
 * Keeps the word passed to show(String) so the translate button, routed by BaseDialog's onClick to
 * onTranslateClick, can build its link; show(String) must come first, since word is null until
 * then.
 */
package com.ixtafen.pic.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixtafen.pic.R;

import java.util.Locale;

/**
 * Shows the solved word; its translate button opens a web translation of the word into the
 * device's language.
 */
public class GameTranslateDialog extends BaseDialog {
    private String word;

    public GameTranslateDialog(Activity activity) {
        super(activity, R.layout.dialog_translate);
    }

    @Override
    public void onInitView(View rootView) {
    }

    public void show(String word) {
        this.word = word;
        ((TextView) rootView.findViewById(R.id.translate_word)).setText(word);
        show();
    }

    @Override
    public void onTranslateClick() {
        // Example: "Apple" on a French device gives tl=fr and text=apple; sl=auto leaves the
        // source language to the service, and Uri.encode escapes spaces and symbols.
        Uri uri = Uri.parse("https://translate.google.com/?sl=auto&tl=" + Locale.getDefault().getLanguage()
                + "&text=" + Uri.encode(word.toLowerCase(Locale.ROOT)));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
