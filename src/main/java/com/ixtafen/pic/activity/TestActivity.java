/*
 * A menu screen that shows the main layout with a looping fade animation on the play image and
 * hands lifecycle events and the back key to SDKAgent. Back opens the SDK's exit prompt rather
 * than closing the screen directly, and only the prompt's exit choice calls SDKAgent.exit.
 */
package com.ixtafen.pic.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ew.sdk.ExitListener;
import com.ew.sdk.SDKAgent;
import com.ixtafen.pic.R;
import com.ixtafen.pic.activity.base.AppActivity;

public class TestActivity extends AppActivity implements View.OnClickListener {

    private ImageView animatedView;

    @Override
    protected void setupBeforeContent() {

    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        SDKAgent.onCreate(this);

        animatedView = (ImageView) findViewById(R.id.imv_menu_play);
        animatedView.setOnClickListener(this);
        // A repeat count of -1 equals Animation.INFINITE, so the fade loops for as long as the
        // view is shown.
        Animation animation= AnimationUtils.loadAnimation(context, R.anim.my_alpha_action);
        animation.setRepeatCount(-1);
        animatedView.setAnimation(animation);
        animation.start();

    }
    @Override
    protected void setupAfterContent() {

    }
    @Override
    public void onClick(View view) {}

    //退出弹窗类////////////////////////////////////
    @Override
    public void onBackPressed() {
        // Replaces the default finish: choosing no leaves the screen open, since onNo does
        // nothing.
        SDKAgent.showExit(this, new ExitListener() {
            @Override
            public void onExit() {
                SDKAgent.exit(TestActivity.this);
            }
            @Override
            public void onNo() {}
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKAgent.onDestroy(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        SDKAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.onResume(this);
    }
}
