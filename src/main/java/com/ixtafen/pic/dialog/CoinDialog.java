/*
 * Shows a reward popup with the gained coin count, a Lottie animation picked by source type, and
 * the player's current coin total, then closes itself after a delay. updateCoins writes to the
 * views that onInitView looks up, so it relies on those lookups having run first. show() hands
 * both the actual display and the timed close to a background thread. That thread only posts
 * message codes through sendMessage, and onMessage does the showing and closing.
 */
package com.ixtafen.pic.dialog;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixtafen.pic.R;

import lib.core.app.helper.GameData;

import java.util.HashMap;
import java.util.Map;

public class CoinDialog extends BaseDialog {

    private TextView messageText, amountText;
    private LottieAnimationView coinAnimation;

    /**
     * Keyed by source type. updateCoins keeps at most one entry: the type whose animation file is
     * currently set on coinAnimation.
     */
    private Map<Integer, LottieAnimationView> animationCache = new HashMap<>();

    public CoinDialog(Context context) {
        super(context, R.layout.dialog_coin);
    }

    public CoinDialog(Context context, int coinAmount, int sourceType) {
        super(context, R.layout.dialog_coin);

        updateCoins(coinAmount, sourceType);
    }

    public void updateCoins(int coinAmount, int sourceType) {
        // A plus sign is prefixed, so an amount of 25 shows as "+25".
        amountText.setText("+" + coinAmount);

        // On a miss, the JSON for the type is loaded. A type outside 1 to 5 loads nothing and
        // leaves the previously set animation in place.
        if (animationCache.get(sourceType) == null) {
            switch (sourceType) {
                case 1:
                    coinAnimation.setAnimation("anim/coin_1.json");
                    break;
                case 2:
                    coinAnimation.setAnimation("anim/coin_2.json");
                    break;
                case 3:
                    coinAnimation.setAnimation("anim/bag.json");
                    break;
                case 4:
                    coinAnimation.setAnimation("anim/chest.json");
                    break;
                case 5:
                    coinAnimation.setAnimation("anim/coin_3.json");
                    break;
            }
        } else {
            // A hit returns the same view that is already held, so no file is reloaded.
            coinAnimation = animationCache.get(sourceType);
        }

        coinAnimation.setSpeed(0.8f);

        // Every entry would store the same animation view, so only the type now loaded is kept: a
        // hit then means that type's file is already set.
        animationCache.clear();
        animationCache.put(sourceType, coinAnimation);
    }

    @Override
    public void onInitView(View rootView) {
        coinAnimation = (LottieAnimationView) rootView.findViewById(R.id.animation_view);
        messageText = (TextView) rootView.findViewById(R.id.text_coins);
        amountText = (TextView) rootView.findViewById(R.id.reward_text);
    }

    @Override
    public void show() {
        // The total is read when show() runs, so coins added before showing are included. The
        // number is wrapped in a Font tag and rendered through Html.fromHtml to colour it.
        String tip = "You have <Font color='#fbca0b'>" + GameData.getCoins() + "</Font> coins now";
        messageText.setText(Html.fromHtml(tip));

        coinAnimation.playAnimation();

        // Code 102 asks onMessage to display the dialog. The thread then waits 1.8 seconds and
        // sends 101 to close it, but only if the dialog is still showing.
        new Thread() {
            @Override
            public void run() {
                try {
                    sendMessage(102, null);
                    Thread.sleep(1800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isShowing()) {
                    sendMessage(101, null);
                }
            }
        }.start();
    }

    @Override
    protected void onMessage(Message msg, int what, Object obj) {
        super.onMessage(msg, what, obj);

        switch (what) {
            case 101:
                // Checked again because the dialog may be dismissed between the worker's check and
                // delivery of this message. onClose runs before dismiss.
                if (isShowing()) {
                    onClose();
                    dismiss();
                }
                break;
            case 102:
                // The base show is called directly, because this class's show() would start
                // another timer thread.
                super.show();
                break;
        }
    }
}
