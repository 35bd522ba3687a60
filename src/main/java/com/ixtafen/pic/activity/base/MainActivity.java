/*
 * Main menu screen. Before content it clears the playing flag, rolls the daily-reward day forward
 * by date and arms double-back exit; initViews binds the menu buttons, starts the SDK and pulses
 * the play button. On first window focus it sizes the banner, places the Lottie animation beside
 * the daily bar, and either asks for policy consent or, after 100 ms, posts key 1 so the daily
 * dialog opens. Coin changes are shown by ScoreAnimTask ticking on a Timer and posting key 0 to
 * onHandleMessage; progressTask and timer are swapped only under the activity's lock.
 */
package com.ixtafen.pic.activity.base;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.core.util.common.AppUtil;
import lib.core.util.common.FileUtils;
import lib.core.util.common.FontUtils;
import lib.core.util.common.ThreadUtils;
import lib.core.util.common.TimeUtil;
import lib.core.app.helper.GameData;

import com.airbnb.lottie.LottieAnimationView;
import com.ew.sdk.SDKAgent;
import com.ixtafen.common.PolicyChecker;
import com.ixtafen.pic.R;
import com.ixtafen.pic.activity.game.GameActivity;
import com.ixtafen.pic.activity.main.InviteActivity;
import com.ixtafen.pic.activity.shop.ShopActivity;
import com.ixtafen.pic.dialog.CoinDialog;
import com.ixtafen.pic.dialog.DailyRewardDialog;
import com.ixtafen.pic.dialog.PromptDialog;
import com.ixtafen.pic.dialog.SettingsDialog;
import com.ixtafen.pic.entity.GameDataInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppActivity implements View.OnClickListener {

    /**
     * Makes the one-time layout work in onWindowFocusChanged run on the first focus gain only;
     * later focus changes only update the coin text.
     */
    private boolean windowFocusHandled = false;

    private ImageView playButton, settingsButton, bannerImage;
    private TextView scoreText;
    private View levelButton, rateButton;
    private LinearLayout shopLayout;
    private ImageView progressAnchor;

    private LottieAnimationView animationView;


    private PromptDialog resetDialog;
    private DailyRewardDialog levelDialog;

    /**
     * The running count-up task and its timer; replaced together in startScoreAnimation and
     * cleared in cancelScoreAnimation, both synchronized on the activity.
     */
    private ScoreAnimTask progressTask;
    private Timer timer;

    /**
     * Moves the displayed coin count from a start value to a target, one step per timer tick,
     * posting each value with key 0.
     */
    private class ScoreAnimTask extends TimerTask {
        int target;
        int current;
        boolean finished = false;
        int step;
        public ScoreAnimTask(int score, int max) {
            current = score;
            target = max;
            finished = false;
            // The first step is a tenth of the distance, e.g. 100 to 250 gives 15; under 10 apart
            // it is 0 until the under-20 rule in run forces 1.
            step = Math.abs(score - max) / 10;
        }
        @Override
        public void run() {
            // When not counting down, the first tick sends key 101 and sleeps 750 ms, which holds
            // the single timer thread and delays later ticks; counting down skips this pause.
            if(finished || current > target) {
                // Steps shrink before moving so none passes the target: 100 to 250 goes 115, 130 …
                // 235, then the remaining 15 is under 20 so it goes 236, 237 … 250 and lands
                // exactly.
                if (Math.abs(current - target) < step) {
                    step = Math.abs(current - target) / 10;
                    if (step < 1)
                        step = 1;
                }
                if (Math.abs(current - target) < 20) {
                    step = 1;
                }
                if (current < target) {
                    current += step;
                } else if (current > target) {
                    current -= step;
                }
                sendMessage(0, current);
                // Timer.cancel may be called from inside a running task, and this tick is then the
                // last one. An animation started meanwhile has already cancelled this one.
                synchronized (MainActivity.this) {
                    // The identity check stops a task that was already replaced from cancelling
                    // its successor's timer.
                    if (current == target && progressTask == this) {
                        cancelScoreAnimation();
                    }
                }
            }
            else {
                sendMessage(101, null);
                try {
                    Thread.sleep(750);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finished = true;
            }
        }
    };

    /**
     * Places the Lottie view so the point at 86% of its width lines up with the anchor bar's left
     * edge, shrinking it when it would not fit to the left of the anchor.
     */
    private void layoutAnimationView() {
        animationView.setSpeed(1.5f);

        int[] location = new int[2];
        progressAnchor.getLocationInWindow(location);
        progressAnchor.getLocationOnScreen(location);

        // Example: an anchor at x 430 and a 1000 px wide animation give scale 0.5, and 0.86 × 500
        // = 430, so the mark lands on the anchor.
        final float scale = location[0] / (animationView.getWidth() * 0.86f);
        if (scale < 1) {
            animationView.setScaleX(scale);
            animationView.setScaleY(scale);

            float viewWidth = animationView.getWidth() * scale;
            float viewHeight = animationView.getHeight() * scale;

            // Scaling pivots on the centre, so shifting by half the lost size, (500 − 1000) / 2 =
            // −250 in the example, puts the scaled view's visible left at 0 and its visible top at
            // the anchor's y.
            animationView.setX((int) (viewWidth - animationView.getWidth()) / 2);
            animationView.setY((int) (viewHeight - animationView.getHeight()) / 2 + location[1]);
        } else {
            // Fits unscaled: shifting left by 86% of the width puts that point at the anchor's x.
            animationView.setX(location[0] - animationView.getWidth() * 0.86f);
            animationView.setY(location[1]);
        }
    }

    /**
     * Updates the daily-reward state once per new date, using the day gap from the stored last
     * date.
     */
    private void syncLevelProgress() {
        String oldDate = GameData.getLastDate();
        String currentDate = TimeUtil.getToday();
        int intervalDays = TimeUtil.daysBetween(oldDate, currentDate);
        if (!oldDate.equals(currentDate)) {
            // A gap of 0 or 1 days: an unfinished streak whose reward was claimed moves to the
            // next day with claimed cleared; an unclaimed day stays as it is.
            if (intervalDays <= 1 && intervalDays >= 0) {
                if (GameData.isDailyFinished()) {
                    GameData.setDailyDay(-2 );
                } else {
                    if (GameData.isDailyClaimed()) {
                        GameData.setDailyClaimed(false);
                        GameData.nextDailyDay();
                    }
                }
            } else {
                // More than one day missed resets an unfinished streak; a negative gap, from a
                // last date after today, takes the same -2 branch as a finished streak.
                if (intervalDays > 1) {
                    if (GameData.isDailyFinished()){
                        GameData.setDailyDay(-2 );
                    } else {
                        GameData.resetDailyDay();

                    }
                } else {
                    GameData.setDailyDay(-2 );
                }
            }
        }
    }

    /**
     * Built once and reused; confirming sets the level back to 1 and deletes the saved game config
     * file. An open instance is dismissed before show so it is shown again fresh.
     */
    private void showResetDialog() {
        MobclickAgent.onEvent(context, getStr(R.string.analytic_name_shop_reset));
        if(resetDialog == null){
            resetDialog = new PromptDialog(context) {
                @Override
                public void onConfirm() {
                    GameData.setLevel(1);
                    FileUtils.delete(GameDataInfo.gameConfigPath);
                    ThreadUtils.showToast("Level Reset Successfully");
                }
            };
        }
        if (resetDialog.isShowing())
            resetDialog.dismiss();
        resetDialog.show();
    }

    /**
     * Set when a claimed daily reward's coin dialog closes, so the next focus change animates the
     * coin text instead of setting it directly.
     */
    private boolean needRefresh = false;

    /**
     * Runs before initViews, so the daily state is already rolled forward when the first focus
     * triggers the daily dialog.
     */
    @Override
    protected void setupBeforeContent() {
        GameData.setPlaying(false);
        syncLevelProgress();
        armExitConfirmDefault();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        SDKAgent.onLoadAds(activity);
        SDKAgent.onCreate(this);

        // Applied over the whole decor view right after the layout is set, so every text view in
        // the menu gets the font.
        FontUtils.applyFont((ViewGroup) getWindow().getDecorView(), context, "fonts/Arial_Rounded_Bold.ttf");
        playButton = (ImageView) findViewById(R.id.imv_menu_play);
        playButton.setOnClickListener(this);
        bannerImage = (ImageView) findViewById(R.id.imv_banner);

        settingsButton = (ImageView) findViewById(R.id.imv_menu_settings);
        scoreText = (TextView) findViewById(R.id.txt_coin_score);
        shopLayout = (LinearLayout) findViewById(R.id.lat_menu_shop);

        settingsButton.setOnClickListener(this);
        shopLayout.setOnClickListener(this);

        scoreText.setText(GameData.getCoins() + "");
        levelButton = findViewById(R.id.lat_menu_level);
        rateButton = findViewById(R.id.lat_menu_rate);

        animationView = (LottieAnimationView) findViewById(R.id.lottie_animation_view);
        progressAnchor  = (ImageView) findViewById(R.id.bar_daily_current);

        levelButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        findViewById(R.id.imv_menu_friends).setOnClickListener(this);

        final RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.start_layout);
        // Pulses the play button between 80% and full size: 500 ms each way, reversing forever, so
        // one full pulse takes 1 s.
        ValueAnimator animator = ValueAnimator.ofFloat(0.8F, 1);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                playButton.setScaleX(scale);
                playButton.setScaleY(scale);
            }
        });
        animator.start();

        //Animation of Title & Buttons
        ThreadUtils.animateIn(playButton, false);
        ThreadUtils.popIn(settingsButton);
        ThreadUtils.animateIn(shopLayout, false);
        ThreadUtils.animateIn(levelButton, false);
        ThreadUtils.animateIn(rateButton, false);
    }

    @Override
    protected void setupAfterContent() {

    }

    /**
     * force is true from the menu buttons; the automatic call from key 1 opens the dialog only
     * while today's reward is unclaimed. One dialog instance is reused.
     */
    private void showLevelDialog(boolean force) {
        if (force || !GameData.isDailyClaimed()) {
            if (levelDialog == null) {
                levelDialog = new DailyRewardDialog(context) {
                    @Override
                    public void claimReward(int type) {

                    }

                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                        // After a claim, a coin dialog shows the amount; closing it starts the
                        // count-up and clears the claimed flag, so a later dismissal without
                        // claiming shows no coin dialog.
                        if (levelDialog.isRewardClaimed()) {
                            CoinDialog coinDialog = new CoinDialog(dialogContext, levelDialog.getClaimedAmount(), 5) {
                                @Override
                                public void onClose() {
                                    refreshScoreText();
                                    levelDialog.setRewardClaimed(false);
                                    needRefresh = true;
                                }
                            };
                            coinDialog.show();
                        }
                    }
                };
            }
            levelDialog.show();
        }
    }

    /**
     * Any running animation is stopped first and a fresh Timer made, since a cancelled
     * java.util.Timer cannot schedule again; ticks start at once and repeat every 120 ms.
     */
    private synchronized void startScoreAnimation(int startingValue, int endingValue) {
        // Attach animation timer
        cancelScoreAnimation();
        timer = new Timer();
        progressTask = new ScoreAnimTask(startingValue, endingValue);
        timer.schedule(progressTask, 0, 120);
    }

    @Override
    protected void onHandleMessage(Message msg, int msgKey, Object msgObj) {
        // Key 0 comes from ScoreAnimTask with the value to show and also re-enables the play
        // button. Key 1 comes from the focus thread and opens the daily dialog if unclaimed. Other
        // keys, 101 included, go only to the base handler.
        if (msgKey == 0) {
            playButton.setEnabled(true);
            scoreText.setText(msgObj + "");
        }
        if (msgKey == 1) {
            showLevelDialog(false);
        }
        super.onHandleMessage(msg, msgKey, msgObj);
    }

    private synchronized void cancelScoreAnimation() {
        if(progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.lat_menu_shop:
                MobclickAgent.onEvent(context, getStr(R.string.analytic_name_shop_shop));
                launch(ShopActivity.class);
                overridePendingTransition(R.anim.slide_now, R.anim.slide_out_up);
                break;
            case R.id.lat_menu_level:
            case R.id.imv_menu_level:
                MobclickAgent.onEvent(context, getStr(R.string.analytic_name_shop_level));
                showLevelDialog(true);
                break;
            case R.id.lat_menu_rate:
            case R.id.imv_menu_rate:
                MobclickAgent.onEvent(context, getStr(R.string.analytic_name_shop_rate));
                // Tries the Play Store app directly; if starting it throws, the catch opens the
                // web store page instead. Either way the game is marked as rated.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setComponent(new ComponentName("com.android.vending",
                            "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtil.getAppPackageName()));
                    startActivity(intent);
                }
                GameData.setRated(true);
                GameData.setRateClicked(true);
                break;
            case R.id.imv_menu_settings: {
                MobclickAgent.onEvent(context, getStr(R.string.analytic_name_shop_settings));
                SettingsDialog dialog = new SettingsDialog(context) {
                    @Override
                    public void onRate() {
                        showResetDialog();
                    }

                    @Override
                    public void onBack() {
                        MobclickAgent.onEvent(dialogContext, MainActivity.this.getStr(R.string.analytic_name_shop_exit));
                        ThreadUtils.openPage(dialogContext);
                        overridePendingTransition(R.anim.slide_now, R.anim.slide_out_up);
                    }
                };
                dialog.show();
                break;
            }
            case R.id.imv_menu_setting: {
                // Same dialog as the settings button, but with no onBack override and no analytics
                // event.
                SettingsDialog dialog = new SettingsDialog(context) {

                    @Override
                    public void onRate() {
                        showResetDialog();
                    }
                };
                dialog.show();
                break;
            }
            case R.id.imv_menu_reset: {
                showResetDialog();
                break;
            }
            case R.id.imv_menu_exit: {
                MobclickAgent.onEvent(context, getStr(R.string.analytic_name_shop_exit));
                ThreadUtils.openPage(context);
                overridePendingTransition(R.anim.slide_now, R.anim.slide_out_up);
                break;
            }
            case R.id.imv_menu_play: {
                // Made unclickable so repeated taps cannot launch several game screens; onResume
                // makes it clickable again.
                playButton.setClickable(false);
                startActivity(new Intent(MainActivity.this, GameActivity.class));
                overridePendingTransition(R.anim.slide_now, R.anim.slide_out_up);
                MobclickAgent.onEvent(context, getStr(R.string.analytic_name_shop_play));
                break;
            }
            case R.id.imv_menu_friends: {
                MobclickAgent.onEvent(context, getStr(R.string.analytic_name_shop_friend));
                launch(InviteActivity.class);
                overridePendingTransition(R.anim.slide_now, R.anim.slide_out_up);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKAgent.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playButton.setClickable(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once, on the first focus gain, when view sizes are already measured.
        if (hasFocus && !windowFocusHandled) {

            windowFocusHandled = true;
            // The banner height is 2.5/9 of the screen width, e.g. 1080 px wide gives 300 px.
            float height = AppUtil.getScreenWidth() / 9.0F * 2.5F;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
            params.height = (int) height;
            bannerImage.setLayoutParams(params);

            layoutAnimationView();

            // Without accepted policy the consent dialog is shown instead of the daily dialog;
            // accepting records it for the SDK and GameData but does not open the daily dialog
            // now, and declining does nothing.
            if (!GameData.isPolicyAccepted()) {
                PolicyChecker.show(activity, new PolicyChecker.PolicyListener() {

                    @Override
                    public void onDecline() {

                    }

                    @Override
                    public void onAccept() {
                        SDKAgent.setPolicyResult(true);
                        GameData.setPolicyAccepted(true);
                        GameData.setPolicyShown(true);
                    }
                });
            } else {
                // The 100 ms delay runs on a plain thread; sendMessage then brings key 1 back to
                // onHandleMessage, which opens the daily dialog.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        MainActivity.this.sendMessage(1, null);
                    }
                }.start();
            }
        }
        // Runs on every focus change: a pending refresh animates from the shown number, otherwise
        // the text jumps straight to the stored coins.
        if (needRefresh) {
            refreshScoreText();
            needRefresh = false;
        } else {
            scoreText.setText(GameData.getCoins() + "");
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void refreshScoreText() {
        // Parses the shown text as the start value; this class only ever sets it to integers.
        // Nothing starts when it already equals the stored coins.
        int cur = Integer.valueOf(scoreText.getText().toString());
        int target = GameData.getCoins();
        if (cur != target) {
            startScoreAnimation(cur, target);
        }
    }
}
