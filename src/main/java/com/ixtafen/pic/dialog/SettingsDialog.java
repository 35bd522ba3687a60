/*
 * Settings panel with one on/off toggle saved through GameData, a rate row, a back row, and
 * buttons that open the terms and privacy screens. onInitView wires every clickable view to this
 * dialog's onClick and loads the toggle's saved state. onClick dispatches on view id, and the back
 * and rate rows call overridable hooks. The toggle state is held both in toggleOn and in GameData,
 * and each tap updates both before swapping the icon.
 */
package com.ixtafen.pic.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtafen.pic.R;
import com.ixtafen.pic.activity.PrivacyPolicyActivity;
import com.ixtafen.pic.activity.TermActivity;

import lib.core.app.helper.GameData;

public class SettingsDialog extends BaseDialog {

    private LinearLayout settingsLayout;
    private LinearLayout cancelLayout;
    private LinearLayout rateLayout;

    private ImageView toggleIcon;
    /**
     * Copy of GameData's setting, loaded in onInitView and updated on every toggle tap.
     */
    private boolean toggleOn = false;

    public SettingsDialog(Context context) {
        super(context, R.layout.dialog_setting);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_cancel:
                onBack();
                break;
            case R.id.layout_rate:
                onRate();
                break;
            case R.id.button_agreement:
                // Started from the dialog's context. The dialog is not dismissed, so it is still
                // there when the activity returns.
                Intent termsActivity = new Intent(context, TermActivity.class);
                context.startActivity(termsActivity);
                break;
            case R.id.button_privacy:
                Intent privacyActivity = new Intent(context, PrivacyPolicyActivity.class);
                context.startActivity(privacyActivity);
                break;
            case R.id.button_toggle:
                // Flipping, saving and redrawing happen together, so the icon, the field and the
                // stored value stay in step.
                toggleOn = !toggleOn;

                GameData.setSettingOn(toggleOn);

                if (toggleOn) {
                    toggleIcon.setImageResource(R.drawable.image_setting_on);
                } else {
                    toggleIcon.setImageResource(R.drawable.image_setting_off);
                }
                break;
        }
    }

    @Override
    public void onInitView(View rootView) {
        settingsLayout = (LinearLayout) rootView.findViewById(R.id.layout_settings);
        rateLayout = (LinearLayout) rootView.findViewById(R.id.layout_rate);
        cancelLayout = (LinearLayout) rootView.findViewById(R.id.layout_cancel);

        rootView.findViewById(R.id.button_agreement).setOnClickListener(this);
        rootView.findViewById(R.id.button_privacy).setOnClickListener(this);

        setMyTitle("Setting");
        toggleIcon = (ImageView) rootView.findViewById(R.id.button_toggle);

        // settingsLayout uses this listener, but onClick has no case for its id, so tapping it
        // only reaches super.onClick.
        settingsLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        toggleIcon.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        toggleOn = GameData.isSettingOn();
        if (toggleOn) {
            toggleIcon.setImageResource(R.drawable.image_setting_on);
        } else {
            toggleIcon.setImageResource(R.drawable.image_setting_off);
        }
    }

    /**
     * Empty by default, so the cancel row does nothing here beyond super.onClick unless a subclass
     * overrides this.
     */
    public void onBack() {

    }

    public void onRate() {
        throw null;
    }
}
