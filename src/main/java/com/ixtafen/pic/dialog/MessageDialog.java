/*
 * Sets the text only after super returns, because rootView is inflated in BaseDialog's
 * constructor; onInitView runs inside that constructor and has nothing to do.
 */
package com.ixtafen.pic.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixtafen.pic.R;

/**
 * A message with an OK that closes it.
 */
public class MessageDialog extends BaseDialog {

    public MessageDialog(Context context, String message) {
        super(context, R.layout.dialog_message);
        ((TextView) rootView.findViewById(R.id.text_message)).setText(message);
    }

    @Override
    public void onInitView(View rootView) {
    }
}
