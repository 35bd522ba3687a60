package com.ixtafen.pic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixtafen.pic.R;

/**
 * Base of the game's dialogs. The layout draws its own panel; its common close, continue and
 * translate controls, where present, reach onClose, onContinueClick and onTranslateClick.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected Context dialogContext;
    protected View rootView;
    /** The layout's continue control, or null. */
    protected View continueLayout;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg, msg.what, msg.obj);
        }
    };

    /** Inflates the layout into rootView, sets it as content, then calls onInitView. */
    public BaseDialog(Context context, int layoutId) {
        super(context);
        this.context = context;
        this.dialogContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(rootView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View closeView = rootView.findViewById(R.id.dialog_close);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
        continueLayout = rootView.findViewById(R.id.layout_continue);
        if (continueLayout != null) {
            continueLayout.setOnClickListener(this);
        }
        View translateView = rootView.findViewById(R.id.button_translate);
        if (translateView != null) {
            translateView.setOnClickListener(this);
        }
        setOnDismissListener(dialog -> onDismiss());

        onInitView(rootView);
    }

    public abstract void onInitView(View rootView);

    public void setMyTitle(String title) {
        ((TextView) rootView.findViewById(R.id.dialog_title)).setText(title);
    }

    public void setCanOutsideClose(boolean close) {
        setCanceledOnTouchOutside(close);
    }

    /** Subclasses call this first, then handle their own views. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_close) {
            onClose();
            dismiss();
        } else if (id == R.id.layout_continue) {
            onContinueClick();
        } else if (id == R.id.button_translate) {
            onTranslateClick();
        }
    }

    public void onClose() {
    }

    public void onContinueClick() {
        dismiss();
    }

    public void onTranslateClick() {
    }

    /** Called when the dialog goes. */
    public void onDismiss() {
    }

    /** From any thread; onMessage gets it on the main thread. */
    public void sendMessage(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    protected void onMessage(Message msg, int what, Object obj) {
    }
}
