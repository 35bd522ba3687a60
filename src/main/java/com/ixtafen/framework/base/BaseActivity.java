package com.ixtafen.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import lib.core.util.common.ThreadUtils;

/**
 * Base of every screen: context fields, screen starting and a main-thread message hook.
 */
public abstract class BaseActivity extends Activity {

    protected Context context;
    protected Activity activity;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg, msg.what, msg.obj);
        }
    };

    /** The fields and the app Context are set before subclasses run their hooks. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        activity = this;
        ThreadUtils.init(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    /** From any thread; onHandleMessage gets it on the main thread. */
    public void sendMessage(int key, Object obj) {
        handler.obtainMessage(key, obj).sendToTarget();
    }

    protected void onHandleMessage(Message msg, int key, Object obj) {
    }

    public String getStr(int resId) {
        return getString(resId);
    }

    public String getStringRes(int resId) {
        return getString(resId);
    }

    public int getColorRes(int resId) {
        return getColor(resId);
    }

    public void launch(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivity(Class<?> cls) {
        launch(cls);
    }

    /** Each key gets the value at the same index as a String extra. */
    public void openActivityWithExtras(Class<?> cls, String[] keys, String... values) {
        Intent intent = new Intent(this, cls);
        for (int i = 0; i < keys.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
        startActivity(intent);
    }

    /** Starts the screen and closes this one, so it does not stay behind. */
    public void launchActivity(Class<?> cls) {
        launch(cls);
        finish();
    }
}
