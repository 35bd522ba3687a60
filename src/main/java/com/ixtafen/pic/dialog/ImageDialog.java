/*
 * Shows one bitmap in a rounded image view and closes when the image or the cancel button is
 * tapped. showWithBitmap reuses a single static instance, creating it only on the first call or
 * after reset(). It does not display the dialog; the caller shows the one returned.
 */
package com.ixtafen.pic.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.ixtafen.pic.R;
import com.ixtafen.pic.ui.game.RoundRectImageView;

public class ImageDialog extends BaseDialog {

    private RoundRectImageView imageView = null;
    /**
     * Built with the first caller's context. reset() clears it, so the next call builds a new
     * dialog for a new context.
     */
    private static ImageDialog instance;

    public ImageDialog(Context context) {
        super(context, R.layout.dialog_image);
        imageView = (RoundRectImageView) rootView.findViewById(R.id.dialog_image);
        imageView.setOnClickListener(this);
    }

    public static ImageDialog showWithBitmap(Context context, Bitmap bitmap) {
        if (instance == null) {
            instance = new ImageDialog(context);
        }
        instance.setBitmap(bitmap);
        return instance;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_cancel:
            case R.id.dialog_image:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onInitView(View rootView) {
        rootView.findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    private void setBitmap(Bitmap bitmap) {
        if (imageView != null)
            imageView.setImageBitmap(bitmap);
    }

    public static void reset() {
        instance = null;
    }
}
