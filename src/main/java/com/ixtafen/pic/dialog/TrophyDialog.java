/*
 * Runs a staged trophy popup. showReward sets the reward text, centres the panel vertically,
 * starts a timer that types the message one character every 100 ms, shows the dialog and starts a
 * pulsing scale on the close button. When typing ends, message 2 slides the panel up to 10% of
 * screen height and starts the footer, trophy, bonus and continue animations. 600 ms later,
 * message 1 makes those views visible, and 400 ms after that, message 3 plays the looping trophy
 * animation. A close tap or a finished ad leads through onContinueClick, which stops the trophy
 * and, 100 ms later, posts 99 to run the base continue action. Worker threads and timers only post
 * message codes; onMessage does the view work.
 */
package com.ixtafen.pic.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ixtafen.pic.R;

import lib.core.app.helper.AdHelper;
import lib.core.util.common.AppUtil;
import lib.core.util.common.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TrophyDialog extends BaseDialog {
    private TextView messageText;
    private LottieAnimationView trophyAnimation;
    private LinearLayout panel;
    private LinearLayout footerLayout;
    private LinearLayout bonusLayout;
    private LinearLayout adButtonLayout;
    private ImageView closeButton;

    /**
     * Must be set through the two-argument constructor before showReward, because TypingTask calls
     * message.length() on every tick.
     */
    private String message;
    /**
     * Stored by showReward and passed to onRewardClaimed when the ad reports a reward (code 6).
     */
    private int rewardAmount;
    /**
     * Scales the close button between 0.8 and 1.0. dismiss() cancels it.
     */
    private ValueAnimator pulseAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);

    private Timer typingTimer;
    private TypingTask typingTask;

    private Timer hideTimer;
    private HideTask hideTask;

    public TrophyDialog(Context context) {
        super(context, R.layout.dialog_trophy);
        // Neither the back key nor a tap outside can close this dialog.
        this.setCancelable(false);
        this.setCanOutsideClose(false);
    }

    public TrophyDialog(Context context, String msg) {
        this(context);
        this.message = msg;
    }

    /**
     * Clears only the typing timer and task. The hide pair is cleared separately by stopHideTimer.
     */
    private void cancelTimers() {
        if (typingTask != null) {
            typingTask.cancel();
            typingTask = null;
        }
        if (typingTimer != null) {
            typingTimer.cancel();
            typingTimer = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling stops the pulse's infinite repeat, which would otherwise keep running after
        // the dialog closes.
        pulseAnimator.cancel();
    }

    /**
     * Called from TypingTask on the timer thread once the whole message is shown. It only posts
     * code 2, leaving the slide-up to onMessage.
     */
    protected void onFinish() {
        cancelTimers();
        stopHideTimer();

        sendMessage(2, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_ad:
                // Registered before showVideo. Both callbacks unregister it. A reward posts 6
                // (grant, then continue); a close posts 7 (continue only).
                SDKAgent.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed(AdBase adBase) {
                        super.onAdClosed(adBase);
                        SDKAgent.setAdListener(null);
                        sendMessage(7, null);
                    }

                    @Override
                    public void onRewarded(AdBase adBase) {
                        super.onRewarded(adBase);
                        SDKAgent.setAdListener(null);
                        sendMessage(6, null);
                    }

                    @Override
                    public void onAdError(AdBase adBase, String s, Exception e) {
                    }

                    @Override
                    public void onAdLoadSucceeded(AdBase adBase) {
                    }

                    @Override
                    public void onAdNoFound(AdBase adBase) {
                    }
                });
                AdHelper.showVideo();
                break;
        }
    }

    /**
     * The close button's action; a subclass can override it to change what skipping does.
     */
    public void onSkip() {
        onContinueClick();
    }

    @Override
    public void onInitView(View rootView) {
        panel = (LinearLayout) rootView.findViewById(R.id.panel);
        messageText = (TextView) rootView.findViewById(R.id.text_message);
        trophyAnimation = (LottieAnimationView) rootView.findViewById(R.id.animation_view);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.layout_footer);
        adButtonLayout = (LinearLayout) rootView.findViewById(R.id.button_ad);

        trophyAnimation.setImageAssetsFolder("anim/images");
        trophyAnimation.setAnimation("anim/trophy.json");
        trophyAnimation.setSpeed(0.8f);
        // Loops until onContinueClick turns looping off.
        trophyAnimation.loop(true);

        adButtonLayout.setOnClickListener(this);

        bonusLayout = (LinearLayout) rootView.findViewById(R.id.layout_bonus);

        closeButton = (ImageView) rootView.findViewById(R.id.button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkip();
            }
        });
    }

    @Override
    public void onContinueClick() {
        trophyAnimation.loop(false);
        trophyAnimation.pauseAnimation();
        trophyAnimation.cancelAnimation();

        // The 100 ms wait runs on a worker thread. Posting 99 lets onMessage run the base continue
        // action afterwards.
        new Thread() {
            @Override
            public void run() {
                ThreadUtils.sleep(100);

                sendMessage(99, null);
            }
        }.start();
    }

    private void startTyping() {
        cancelTimers();

        typingTimer = new Timer();
        typingTask = new TypingTask();
        typingTimer.schedule(typingTask, 0, 100);
    }

    public void showReward(int reward) {
        this.rewardAmount = reward;

        TextView rewardText = (TextView) rootView.findViewById(R.id.reward_text);
        rewardText.setText("+" + reward);

        // Centres the panel. With a 1920 px screen and a 600 px dialog dimension, the offset is
        // (1920 - 600) / 2 = 660.
        panel.setTranslationY((AppUtil.getScreenHeight() - context.getResources().getDimension(R.dimen.dialog_width_height)) / 2);

        // Typing starts before super.show(). Its first tick runs immediately on the timer thread
        // and only posts code 0.
        startTyping();

        super.show();

        pulseAnimator.reverse();
        pulseAnimator.setDuration(500);
        // Repeats forever and reverses each cycle, so the button swings between 0.8 and 1.0 over
        // 500 ms each way until dismiss cancels it.
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                closeButton.setScaleX(val);
                closeButton.setScaleY(val);
            }
        });
        pulseAnimator.start();
    }

    @Override
    protected void onMessage(Message msg, int what, Object obj) {
        super.onMessage(msg, what, obj);
        switch (msg.what) {
            case 0:
                // Code 0 carries the typed prefix as obj. Each tick replaces the whole text, for
                // example "Wel" then "Welc".
                String text = (String) msg.obj;
                messageText.setText(text);

                break;
            // Posted 600 ms after the reveal in case 2. It makes the animated views visible,
            // showing the ad button only if a video is ready, then schedules code 3 to play the
            // trophy 400 ms later.
            case 1:
                trophyAnimation.setVisibility(View.VISIBLE);
                bonusLayout.setVisibility(View.VISIBLE);
                continueLayout.setVisibility(View.VISIBLE);

                if (AdHelper.isVideoReady()) {
                    adButtonLayout.setVisibility(View.VISIBLE);
                }

                new Thread() {
                    @Override
                    public void run() {
                        ThreadUtils.sleep(400);
                        sendMessage(3, null);
                    }
                }.start();
                break;
            case 2:
                stopHideTimer();

                // Moves the panel from its centred offset to 10% of screen height. With
                // translationY 660 on a 1920 px screen, the delta is -(660 - 192) = -468.
                TranslateAnimation translate = new TranslateAnimation(
                        0,
                        0,
                        0,
                        -(panel.getTranslationY() - (AppUtil.getScreenHeight() * 0.1f)));
                translate.setDuration(600);
                translate.setFillAfter(true);
                panel.setAnimation(translate);
                panel.startAnimation(translate);
                translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view animation only draws the move. On end it is cleared and
                        // translationY is set to the same final position, so the panel stays where
                        // the animation left it.
                        panel.clearAnimation();

                        panel.setTranslationY(AppUtil.getScreenHeight() * 0.1f);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                footerLayout.setVisibility(View.VISIBLE);

                Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in);
                anim.setFillAfter(true);
                anim.setStartOffset(300);
                trophyAnimation.setAnimation(anim);

                Animation bonusAnim = AnimationUtils.loadAnimation(context, R.anim.anim_blink);
                bonusAnim.setFillAfter(true);
                bonusAnim.setStartOffset(400);
                bonusLayout.setAnimation(bonusAnim);

                // The ad button animates only when a video is ready, matching the visibility check
                // in case 1.
                if (AdHelper.isVideoReady()) {
                    Animation adButtonAnim = AnimationUtils.loadAnimation(context, R.anim.popup_dialog);
                    adButtonAnim.setStartOffset(500);
                    adButtonLayout.setAnimation(adButtonAnim);

                    adButtonLayout.startAnimation(adButtonAnim);
                }

                Animation topAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_in_from_bottom);
                continueLayout.setAnimation(topAnim);

                // The panel's slide is started again here, so it restarts together with the other
                // entrance animations.
                panel.startAnimation(translate);
                trophyAnimation.startAnimation(anim);
                bonusLayout.startAnimation(bonusAnim);
                continueLayout.startAnimation(topAnim);

                new Thread() {
                    @Override
                    public void run() {
                        ThreadUtils.sleep(600);

                        sendMessage(1, null);
                    }
                }.start();
                break;
            default:
                // The remaining codes are actions that follow the reveal or the buttons.
                switch (what) {
                    case 3:
                        trophyAnimation.playAnimation();
                        break;
                    case 4:
                    case 5:
                        break;
                    case 99:
                        // super is required: this class's onContinueClick would post 99 again and
                        // repeat forever.
                        super.onContinueClick();
                        break;
                    case 6:
                        // The reward is granted first, then the dialog continues. Code 7, a plain
                        // close, only continues.
                        onRewardClaimed(rewardAmount);
                        this.onContinueClick();
                        break;
                    case 7:
                        this.onContinueClick();
                        break;
                }
                break;
        }
    }

    public void onRewardClaimed(int amount) {
        throw null;
    }

    protected void stopHideTimer() {
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    private abstract class HideTask extends TimerTask {

    }

    private class TypingTask extends TimerTask {

        int charIndex = 0;

        @Override
        public void run() {
            // For a message "Hi", the ticks post "H" and "Hi", and the third tick reaches this
            // branch. It waits 100 ms, posts the reveal through onFinish and stops.
            if (charIndex >= message.length()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                onFinish();
                // onFinish has already cancelled and nulled the typing fields, so this call finds
                // them null and does nothing.
                cancelTimers();

                return;
            }

            // Pre-increment makes the first tick post one character rather than an empty string.
            String text = message.substring(0, ++charIndex);
            sendMessage(0, text);
        }
    }
}
