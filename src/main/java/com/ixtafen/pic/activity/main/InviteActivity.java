/*
 * Screen with a close button and an invite button. Before content is set, a share dialog is
 * created with callbacks registered on a CallbackManager. initViews then inflates the layout,
 * applies the rounded font, wires both buttons to onClick and fills in the coin text. Invite opens
 * the app invite dialog when the SDK reports it can be shown, and close and back both end the
 * activity with the same slide-down transition.
 */
package com.ixtafen.pic.activity.main;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lib.core.util.common.FontUtils;
import lib.core.util.common.ThreadUtils;

import com.ixtafen.pic.R;
import com.ixtafen.pic.activity.base.AppActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

public class InviteActivity extends AppActivity implements View.OnClickListener{
    private CallbackManager callbackManager=null;
    private ShareDialog shareDialog;
    @Override
    protected void setupBeforeContent() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so it replaces the default
        // exit animation.
        overridePendingTransition(R.anim.hold, R.anim.down_to_up_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invite_btn) {
            // When canShow() returns false, the click does nothing.
            if (AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                        .build();
                AppInviteDialog.show(this, content);
            }
        }else if(v.getId() == R.id.closeBtn){
            finish();
            overridePendingTransition(R.anim.hold, R.anim.down_to_up_out);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite);
        // Runs after setContentView so the font reaches every view in the inflated layout under
        // the decor view.
        FontUtils.applyFont((ViewGroup) getWindow().getDecorView(), context, "fonts/Arial_Rounded_Bold.ttf");

        View closeBtn=findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);

        View inviteBtn=findViewById(R.id.invite_btn);
        inviteBtn.setOnClickListener(this);

        ThreadUtils.setupView(closeBtn);

        ((TextView)findViewById(R.id.invite_text)).setText(Html.fromHtml("Get <Font color='#FECC00'>20</Font> coins(A friend)"));
    }

    @Override
    protected void setupAfterContent() {

    }
}
