/*
 * Base screen that fixes the creation order for subclasses (before-content hook, views,
 * after-content hook), forwards pause and resume to SDKAgent and MobclickAgent, and offers an
 * optional double-back-to-exit. Calling armExitConfirm or armExitConfirmDefault turns that on;
 * onKeyDown then compares the time since lastBackPressTime with exitIntervalMs to choose between a
 * hint and finish.
 */
package com.ixtafen.pic.activity.base;

import android.os.Bundle;
import android.view.KeyEvent;

import lib.core.util.common.ThreadUtils;

import com.ew.sdk.SDKAgent;
import com.ixtafen.framework.base.BaseActivity;
import com.ixtafen.pic.R;
import com.umeng.analytics.MobclickAgent;

public abstract class AppActivity extends BaseActivity {

    private long lastBackPressTime = 0L;
    private boolean exitConfirmArmed = false;
    /**
     * Window in milliseconds within which a second back press closes the screen; armExitConfirm
     * replaces it.
     */
    private int exitIntervalMs = 2000;

    public void armExitConfirmDefault() {
        armExitConfirm(exitIntervalMs);
    }

    public void armExitConfirm(int intervalMs) {
        exitConfirmArmed = true;
        exitIntervalMs = intervalMs;
    }

    public boolean showExitHint() {
        ThreadUtils.showToast(getString(R.string.back_to_exit_hint));
        return true;
    }

    protected abstract void setupBeforeContent();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void setupAfterContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupBeforeContent();
        initViews(savedInstanceState);
        setupAfterContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitConfirmArmed) {
                // The first back press only shows a hint; a second one within the interval finishes
                if (System.currentTimeMillis() - lastBackPressTime >= exitIntervalMs) {
                    lastBackPressTime = System.currentTimeMillis();
                    // Returning true consumes the key, so the default back handling does not run.
                    // Because lastBackPressTime starts at 0, the first press always hints. Example
                    // with 2000 ms: a press at 10000 shows the hint, and a press at 11500 (gap
                    // 1500) finishes.
                    return showExitHint();
                } else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKAgent.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
