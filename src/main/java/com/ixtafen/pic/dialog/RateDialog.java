package com.ixtafen.pic.dialog;

import android.content.Context;
import android.view.View;

import com.ixtafen.pic.R;
import com.ixtafen.pic.ui.game.RateView;

/**
 * Asks for a rating: five stars and a continue, which the caller takes to the store page.
 */
public class RateDialog extends BaseDialog {

    public RateDialog(Context context) {
        super(context, R.layout.dialog_rate);
    }

    @Override
    public void onInitView(View rootView) {
        // A RateView built from a layout has no stars until its rating is set.
        ((RateView) rootView.findViewById(R.id.rate_view)).setRating(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The caller's continue opens the store page; the dialog goes with it.
        if (v.getId() == R.id.layout_continue) {
            dismiss();
        }
    }
}
