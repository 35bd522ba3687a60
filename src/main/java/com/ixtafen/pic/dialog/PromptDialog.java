/*
 * Yes/no dialog titled "Prompt". OK dismisses and then calls onConfirm; Cancel calls onCancel and
 * then dismisses. Subclasses override these hooks to act on the choice.
 */
package com.ixtafen.pic.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixtafen.pic.R;

public class PromptDialog extends BaseDialog {

    private TextView cancelButton, okButton;

    public PromptDialog(Context context) {
        super(context, R.layout.dialog_prompt);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.text_ok) {
            this.dismiss();
            onConfirm();
        } else if (v.getId() == R.id.text_cancel) {
            onCancel();
            this.dismiss();
        }
    }

    @Override
    public void onInitView(View rootView) {

        cancelButton = (TextView) rootView.findViewById(R.id.text_cancel);
        okButton = (TextView) rootView.findViewById(R.id.text_ok);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        setMyTitle("Prompt");
    }

    /**
     * Empty by default, so Cancel only closes the dialog unless a subclass overrides this.
     */
    public void onCancel() {

    }

    public void onConfirm() {
        throw null;
    }
}
