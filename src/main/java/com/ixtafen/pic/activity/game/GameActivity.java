/*
 * Runs one level of a two-picture word puzzle, prepared in the order that completeLevel repeats
 * for the next level: setupBeforeContent picks the level and its uppercase word from a bundled
 * JSON asset, setupAfterContent restores or builds the board, bindGameViews draws the pictures and
 * letter rows, and loadGameData wires the trophy and help dialogs. The board has one answer slot
 * per letter of the word, plus a pool of 13 shuffled letters followed by a "?" help box. answerMap
 * links each slot index to the pool index its letter came from, and -1 means no link. Board
 * changes are written into a GameDataInfo and saved through ObjectStore under
 * GameDataInfo.gameConfigPath; that file is deleted once the word is solved. The word-check
 * threads and the two timers post numbered messages that onHandleMessage applies: the coin counter
 * animation, the wrong-answer flash, the trophy dialog and the rewarded-ad panel countdown.
 */
package com.ixtafen.pic.activity.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.TaskActiveListener;
import com.ew.sdk.ads.model.AdBase;
import com.ixtafen.pic.R;
import com.ixtafen.pic.activity.base.AppGameActivity;
import com.ixtafen.pic.activity.shop.ShopActivity;
import com.ixtafen.pic.dialog.CoinDialog;
import com.ixtafen.pic.dialog.GameTranslateDialog;
import com.ixtafen.pic.dialog.HelpDialog;
import com.ixtafen.pic.dialog.ImageDialog;
import com.ixtafen.pic.dialog.MessageDialog;
import com.ixtafen.pic.dialog.RateDialog;
import com.ixtafen.pic.dialog.TrophyDialog;
import com.ixtafen.pic.entity.GameDataInfo;
import com.ixtafen.pic.entity.GameInfo;
import com.ixtafen.pic.entity.ui.ImageBoxObj;
import com.ixtafen.pic.entity.window.HelpObj;
import com.ixtafen.pic.ui.game.GameLetterListView;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import lib.core.util.common.AppUtil;
import lib.core.util.common.FileUtils;
import lib.core.util.common.FontUtils;
import lib.core.util.common.ObjectStore;
import lib.core.util.common.ThreadUtils;
import lib.core.util.common.TimeUtil;
import lib.core.app.helper.AdHelper;
import lib.core.app.helper.GameData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so onClick can dispatch the toolbar, photo, retry,
 * refresh, offer and reward-panel taps by view id; startGame registers this activity on each of
 * those views.
 */
public class GameActivity extends AppGameActivity implements View.OnClickListener {

    private TextView levelText;
    private TextView coinText;
    private LinearLayout shopButton;
    private TextView offerText;
    private ImageView bannerView;
    private ImageView anchorView;
    /**
     * Placed and scaled by positionLottie so that it sits relative to anchorView on screen.
     */
    private LottieAnimationView lottieView;
    private TextView titleText;
    private RelativeLayout boardLayout;
    private LinearLayout helpLayout;
    private GameLetterListView questionList;
    private GameLetterListView answerList;
    private ImageView leftPhoto;
    private ImageView rightPhoto;
    private LinearLayout panelLayout;
    private ImageView refreshButton;
    private ImageView retryButton;
    private TextView image1Label;
    private TextView image2Label;
    private TextView answerLabel;
    private ImageView backButton;
    private TextView rewardText;
    private LinearLayout rewardPanel;
    private LinearLayout rewardButton;
    /**
     * Built once per level in loadGameData with the current word; completeLevel clears it so the
     * next level gets a dialog bound to the new word.
     */
    private TrophyDialog trophyDialog;
    /**
     * Set from the offer-task listener in onWindowFocusChanged, together with rewardValue; the
     * coins are credited, and the flag cleared, on the next focus gain.
     */
    private boolean rewarded;
    /**
     * Created in setupBeforeContent and used by the share help option to post the rendered board
     * image.
     */
    private ShareDialog shareDialog;
    //管理答案格子
    private int answerIndex = 0;
    //答案格子
    private ArrayList<ImageBoxObj> answerBoxes = new ArrayList<ImageBoxObj>();
    //问题格子（池）
    private ArrayList<ImageBoxObj> questionBoxes = new ArrayList<ImageBoxObj>();
    //answerBoxes和questionBoxes之间的连接意味着表明对应的问题答案索引
    private Map<Integer, Integer> answerMap = new HashMap<Integer, Integer>();
    //问题字母
    private String[] questions;
    /**
     * For each of the 13 pool positions, the index into the 13-letter source array that the
     * position shows, or -1 before it is drawn. Because that array starts with the word's own
     * letters, an entry of word.length() or more marks a letter outside the word; disableDecoy
     * relies on this.
     */
    private int[] questionsRead;
    /**
     * Amount last reported by the offer-task listener; it may be zero or negative, in which case
     * rewarded stays false.
     */
    private int rewardValue;
    /**
     * Timer and task for the coin counter animation. Both are replaced only under the activity's
     * lock, through startCountdown and stopCountTimer.
     */
    private Timer countTimer;
    private TimerTask countTask;
    /**
     * Coins for watching a rewarded ad, shown on the panel as "+N"; online params replace it, and
     * 40 is used whenever they yield 0.
     */
    private int adCoinReward = 40;
    /**
     * Coins granted by resetBoard when a word is solved and passed to the trophy dialog; it is
     * re-rolled from online params after each level, falling back to 10.
     */
    private int randomCoins = 10;
    /**
     * Tracks whether the reward panel is slid in, so the slide animations run only on a real state
     * change.
     */
    private boolean rewardPanelOpen = false;
    private HelpDialog helpDialog = null;

    /**
     * True while an ad started from the reward panel is in progress. It blocks back navigation and
     * the restart of the reward timer, and on the next focus gain it triggers the adCoinReward
     * payout.
     */
    private boolean adPending = false;
    private Timer rewardTimer;
    private RewardTask rewardTask;

    /**
     * 停止倒计时
     */
    private synchronized void stopCountTimer() {
        if (countTask != null) {
            countTask.cancel();
            countTask = null;
        }
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is ignored while an ad is in progress, so the focus-based ad payout still runs
        // in this activity.
        if (!adPending) {
            finish();
            // Uses the same exit transition as the back button in onClick.
            overridePendingTransition(2130771982, 2130771981);
        }
    }

    /**
     * Uppercased answer of the current level, set in setupBeforeContent; its length is the number
     * of answer slots and the bound for answerIndex.
     */
    private String word = "";

    /**
     * Handles taps on the letter pool: the "?" box opens help, and any other box moves its letter
     * into an answer slot, after which the row is checked once it is full.
     */
    private class QuestionClickListener implements GameLetterListView.LetterClickListener {

        @Override
        public void onLetterClick(ImageBoxObj imageBoxObj) {
            if (imageBoxObj.getText().equals("?")) {
                Map<String, String> infos = new HashMap<String, String>();
                // The analytics label is the level padded to three digits, an underscore, and the
                // word; level 7 with "CAT" gives "007_CAT".
                infos.put("info", String.format(Locale.getDefault(), "%03d_%s", level, word));
                MobclickAgent.onEvent(context, getStringRes(R.string.analytic_name_game_help_open), infos);
                imageBoxObj.setSelected(true);
                showHelpDialog();
            } else {
                // Unchecking the tapped pool box takes it out of view as an available letter
                // before it is copied into a slot.
                imageBoxObj.setChecked(false);
                // The box's Integer tag is its position in the pool, and it is stored in answerMap
                // so the letter can later be sent back to this box.
                if (imageBoxObj.getTag() instanceof Integer) {
                    // With every slot filled, answerIndex equals word.length() and no letter is
                    // placed.
                    if (answerIndex < word.length()) {

                        //当前格子不可用或前后有空格时，改用第一个空格
                        if (answerBoxes.get(answerIndex).isSelected()
                                || answerBoxes.get(answerIndex).isRight()
                                || (answerIndex >= 1 && !answerBoxes.get(answerIndex - 1)
                                .isSelected() && !answerBoxes.get(answerIndex - 1).isRight())
                                || (answerIndex < word.length() - 1 && !answerBoxes.get(answerIndex + 1).isSelected() && !answerBoxes.get(answerIndex + 1).isRight())
                                ) {
                            //找出答案格子还有空余
                            for (ImageBoxObj item : answerBoxes) {
                                // Leaves answerIndex on the first slot that is neither filled nor
                                // revealed. Example: for a three-letter word with slot 0 filled
                                // and answerIndex 2, slot 1 is empty, so the test above holds and
                                // this loop settles on slot 1.
                                answerIndex = answerBoxes.indexOf(item);
                                if (!item.isSelected() && !item.isRight()) {
                                    break;
                                }
                            }
                        }

                        //关联关系
                        answerMap.put(answerIndex, (int) imageBoxObj.getTag());

                        ImageBoxObj answerBoxObj = answerBoxes.get(answerIndex);


                        //复制属性
                        answerBoxObj.setText(imageBoxObj.getText());
                        //标记已经选中为true
                        answerBoxObj.setSelected(true);
                        //标记问题框下方消失，答案框移动过来
                        answerBoxObj.setChecked(true);

                        // Hands the updated slot to the answer view before the full redraw below.
                        answerList.setImageBoxObj(answerBoxObj);
                    }

                    //找出答案格子还有空余，全部填满时为格子数
                    for (int i = 0; i <= answerBoxes.size(); i++) {
                        answerIndex = i;
                        if (i == answerBoxes.size()) {
                            break;
                        }
                        ImageBoxObj item = answerBoxes.get(i);
                        if (!item.isSelected() && !item.isRight()) {
                            break;
                        }
                    }

                    //答案格子满了
                    if (answerIndex == word.length()) {
                        //是否答对了答案
                        String answer = "";
                        // Revealed slots count too, because answerNextLetter puts the correct
                        // letter into their text.
                        for (ImageBoxObj item : answerBoxes) {
                            answer += item.getText();
                        }
                        if (answer.equals(word)) {
                            // The level is advanced and coins are paid at once; the worker thread
                            // waits one second before message 3 opens the trophy dialog, so the
                            // solved row stays visible first.
                            resetBoard();
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    sendMessage(3, null);
                                }
                            }.start();
                        } else {
                            // Flashes the row wrong, normal, then wrong again, 150 ms apart, off
                            // the UI thread. The row keeps the wrong color until a letter is taken
                            // out, because AnswerClickListener restores the normal background.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(150);
                                        sendMessage(4, null);
                                        Thread.sleep(150);
                                        sendMessage(5, null);
                                        Thread.sleep(150);
                                        sendMessage(4, null);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                            for (ImageBoxObj item : answerBoxes) {
                                item.setTextColor(getColorRes(R.color.game_answer_letter_wrong));
                            }
                        }

                        // With the row full, the remaining letter boxes are unchecked so that none
                        // shows as available; removing a letter re-checks every still-selected
                        // box.
                        for (ImageBoxObj item : questionBoxes) {
                            if (!item.getText().equals("?")) {
                                item.setChecked(false);
                            }
                        }
                    }
                }
                // Requests redraws of both lists for every tap, including the "?" case.
                questionList.postInvalidate();
                answerList.postInvalidate();

                //记录数据（要注意引用问题）
                if (gameData != null) {
                    gameData.setAnswerIndex(answerIndex);
                    gameData.setMapAnswer(answerMap);
                    gameData.setQuestionBoxs(questionBoxes);
                    gameData.setAnswerBoxs(answerBoxes);
                    ObjectStore.save(GameDataInfo.gameConfigPath, gameData);
                }
            }
        }
    }

    /**
     * Handles taps on answer slots: a filled and checked slot is emptied, and its letter goes back
     * to the pool box it came from.
     */
    private class AnswerClickListener implements GameLetterListView.LetterClickListener {

        @Override
        public void onLetterClick(ImageBoxObj imageBoxObj) {
            String text = imageBoxObj.getText();
            //如果按下且被checked，才能点击并还原回去
            if (text != null && !text.equals("") && imageBoxObj.isChecked()) {
                imageBoxObj.setChecked(false);
                imageBoxObj.setSelected(false);

                // Any letter change undoes the wrong-answer coloring of the row and of every
                // slot's text.
                answerList.setBackgroundColor(getColorRes(R.color.game_answer_row));
                for (ImageBoxObj item : answerBoxes) {
                    item.setTextColor(getColorRes(R.color.game_answer_letter));
                }

                if (imageBoxObj.getTag() instanceof Integer) {
                    // The slot's Integer tag is its index; it also becomes the next slot that
                    // QuestionClickListener tries to fill.
                    answerIndex = (int) imageBoxObj.getTag();
                }
                // The value -1 means the slot has no recorded pool box. The slot is already
                // cleared, so the method reports the case and stops without touching the pool or
                // saving.
                int mapAnswerValue = answerMap.get(answerIndex);
                if (mapAnswerValue == -1) {
                    MobclickAgent.reportError(context, "mapAnswer异常:" + text);
                    return;
                }
                ImageBoxObj questionBoxObj = questionBoxes.get(answerMap.get(answerIndex));
                //显示出问题按钮
                questionBoxObj.setSelected(true);
                questionBoxObj.setChecked(true);

                //恢复其他格子的绘制
                for (ImageBoxObj item : questionBoxes) {
                    if (item.isSelected()) {
                        item.setChecked(true);
                    }
                }

                questionList.postInvalidate();
                answerList.postInvalidate();

                //记录数据（要注意引用问题）
                gameData.setAnswerIndex(answerIndex);
                gameData.setQuestionBoxs(questionBoxes);
                gameData.setAnswerBoxs(answerBoxes);
                ObjectStore.save(GameDataInfo.gameConfigPath, gameData);
            }
        }
    }

    /**
     * Set on the first focus after start or after completeLevel. It gates the one-time setup in
     * onWindowFocusChanged and the photo enlargement taps.
     */
    private boolean windowReady = false;
    /**
     * Unlike windowReady, this is never reset, so layoutBoard runs only once per activity
     * instance.
     */
    private boolean firstFocus = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the SDKAgent.onCreate call made in initViews.
        SDKAgent.onDestroy(this);
    }

    /**
     * Stops the reward timer and saves the full board state so it can be restored on return.
     */
    @Override
    protected void onPause() {
        // Drops the interstitial flag set by completeLevel once the activity is paused.
        if (interstitialPending) {
            interstitialPending = false;
        }

        stopRewardTimer();
        if (gameData != null) {
            gameData.setAnswerBoxs(answerBoxes);
            gameData.setQuestionBoxs(questionBoxes);
            gameData.setMapAnswer(answerMap);
            gameData.setQuestionsRead(questionsRead);
            gameData.setAnswerIndex(answerIndex);
            gameData.setQuestions(questions);
            gameData.setHelpList(helpList);

            ObjectStore.save(GameDataInfo.gameConfigPath, gameData);
        }

        // Resets the enlarged-image dialog state before the activity leaves the foreground.
        ImageDialog.reset();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While an ad is pending, the timer is restarted later from the coin dialog shown on the
        // next focus gain.
        if (!adPending) {
            startRewardTimer();
        }

        adjustListHeight();
        // The banner placeholder and the SDK banner follow the ad-free flag on every resume, so a
        // purchase made in the shop takes effect when the player returns.
        if (GameData.isAdFree()) {
            bannerView.setVisibility(View.GONE);
            SDKAgent.hideBanner(this);
        } else {
            bannerView.setVisibility(View.VISIBLE);
        }
        if (!GameData.isAdFree()) {
            SDKAgent.showBanner(this, Gravity.BOTTOM);
        }
    }

    /** 开始计时器 */
    private void startRewardTimer() {
        // Cancels any running timer first, so only one RewardTask ticks at a time.
        stopRewardTimer();

        rewardTimer = new Timer();
        rewardTask = new RewardTask();
        // The first tick runs at once, then one every 1000 ms.
        rewardTimer.schedule(rewardTask, 0, 1000);
    }

    /**
     * Runs on the Timer thread and only reads ad state and posts messages 7 to 10; the panel
     * itself changes in onHandleMessage.
     */
    private class RewardTask extends TimerTask {
        @Override
        public void run() {
            // Message 10 hides the offer text; message 9 is sent when offers are available and the
            // SDK check flag is off.
            if (!SDKAgent.getCheckCtrl() && SDKAgent.hasOffer()) {
                sendMessage(9, null);
            } else {
                sendMessage(10, null);
            }
            // Once the ad count reaches rewardLimit, only message 8 is sent, and its handler
            // slides the panel out and stops this timer.
            if (GameData.getAdCount() < rewardLimit) {
                if (AdHelper.hasVideo() || SDKAgent.hasInterstitial("main")) {
                    // rewardInterval is in seconds and is passed in milliseconds; the default of
                    // 30 gives 30000.
                    long remainTime = GameData.getAdRemainTime(rewardInterval * 1000);
                    //判断是否达到限制观看时间
                    if (remainTime <= 0 || GameData.videoPending) {
                        //判断是否可添加广告
                        if (remainTime <= 0) {
                            //标记可广告
                            sendMessage(7, null);
                        }
                        if (!AdHelper.hasVideo() && !SDKAgent.hasInterstitial("main")) {
                            sendMessage(8, null);
                        } else {
                            //标记可以看广告
                            sendMessage(7, null);
                        }
                    } else {
                        // Still waiting, so message 8 refreshes the hh:mm:ss countdown on the
                        // panel.
                        sendMessage(8, null);
                    }
                } else {
                    sendMessage(8, null);
                }
                // Advances the stored ad timer on each tick while the count is under the limit.
                GameData.updateAdTimer();
            } else {
                sendMessage(8, null);
            }
        }
    }

    /** 停止计时器 */
    private void stopRewardTimer() {
        if (rewardTask != null) {
            rewardTask.cancel();
            rewardTask = null;
        }
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // One-time setup per level, run only once the window has focus.
        if (hasFocus && !windowReady) {
            windowReady = true;
            showRateDialog();
            adjustBannerHeight();
            positionLottie();

            if (!adPending) {
                startRewardTimer();
            }

            // The offer SDK reports task rewards here; they are only stored, and are credited when
            // focus returns so the counter animates in view.
            SDKAgent.setTaskActivedListener(new TaskActiveListener() {
                @Override
                public void onReward(Context context, int i) {
                    if (i > 0) {
                        rewarded = true;
                    }
                    rewardValue = i;
                }
            });
        }
        // layoutBoard and adjustListHeight read measured view sizes, which are only non-zero after
        // layout has run.
        if (firstFocus) {
            firstFocus = false;
            layoutBoard();
            adjustListHeight();
        }
        if (hasFocus) {
            // Coins that an offer task reported are credited when the player is back.
            if (rewarded) {
                rewarded = false;
                GameData.addCoins(rewardValue);
            }
            // When coinsPending is set, a coin dialog is shown instead of the counter animation.
            if (!coinsPending) {
                refreshCoins();
            } else {
                new CoinDialog(context, 50, 5).show();
                coinsPending = false;
            }
            // Coming back from an ad clears both pending flags, hides any interstitial and shows
            // the coin dialog.
            if (adPending) {
                adPending = false;
                GameData.videoPending = false;
                SDKAgent.hideInterstitial(this);
                new CoinDialog(context, adCoinReward, 5) {
                    @Override
                    public void onDismiss() {
                        // The payout uses adCoinReward before it is re-rolled below, so the player
                        // gets the amount that was shown.
                        GameData.addCoins(adCoinReward);
                        // Starts a fresh wait of rewardInterval seconds, then restarts the timer
                        // that adPending had kept stopped.
                        GameData.restartAdTimer(rewardInterval * 1000);
                        startRewardTimer();
                        adCoinReward = getOnlineInt("vedio_coins");
                        adCoinReward = adCoinReward == 0 ? 40 : adCoinReward;
                        refreshCoins();
                    }
                }.show();
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The pool height is item width times rows plus padding on every gap, capped at the
     * game_pool_max_height dimension. Example: width 100, two rows and padding 16 give 100*2 +
     * 16*3 = 248.
     */
    private void adjustListHeight() {
        // The item width is 0 until the pool view has measured itself, and then the height is left
        // alone.
        if (questionList.getItemWidth() != 0) {
            int tempHeight = (int) (questionList.getItemWidth() * questionList.getRow() + questionList.getPadding() * (questionList.getRow() + 1));
            if (tempHeight > ThreadUtils.dp2px((int) getResources().getDimension(R.dimen.game_pool_max_height))) {
                tempHeight = ThreadUtils.dp2px((int) getResources().getDimension(R.dimen.game_pool_max_height));
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) questionList.getLayoutParams();
            if (params != null) {
                params.height = tempHeight;
                questionList.setLayoutParams(params);
            }
        }
    }

    /**
     * When a photo is wider than half the board height, both photos become squares of that half
     * height. Example: board 800 and photo width 500 make both photos 400x400.
     */
    private void layoutBoard() {
        int width = leftPhoto.getWidth();
        int height = boardLayout.getHeight() / 2;
        if (width > height) {
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftPhoto.getLayoutParams();
            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightPhoto.getLayoutParams();
            leftParams.width = height;
            leftParams.height = height;
            rightParams.width = height;
            rightParams.height = height;
            leftPhoto.setLayoutParams(leftParams);
            rightPhoto.setLayoutParams(rightParams);
        }
        // Half of the description label height plus 7 dp.
        int y = (image1Label.getHeight() + ThreadUtils.dp2px(7)) / 2;
        // Uses the title's translation before the next line changes it, so the panel moves down by
        // y from the title's old position while the title moves up by y.
        panelLayout.setTranslationY(titleText.getTranslationY() + y);
        titleText.setTranslationY(titleText.getTranslationY() - y);
    }

    /**
     * Set when completeLevel asks for an interstitial and cleared in onPause.
     */
    private boolean interstitialPending = false;//延迟显示插屏
    private boolean giftEnabled = false;

    /**
     * Parses the PictowordConfig.json asset into puzzles. Its "puzzles" object is keyed "1" to
     * "752"; each entry has a "word" and an "images" value that is itself JSON text holding an
     * "images" array of objects with a "picture" name.
     */
    private void loadPuzzles() {
        puzzles = new GameInfo().new Puzzles();
        String configData = null;
        JSONArray word;
        try {
            InputStream is = ThreadUtils.openAsset("PictowordConfig.json");
            configData = FileUtils.StreamCodec.readString(is);
            if (configData == null) {
                MobclickAgent.reportError(context, "Error:loadGameConfig:configData==null");
            }

            JSONObject jsonObject = new JSONObject(configData);
            jsonObject = jsonObject.getJSONObject("puzzles");
            if (jsonObject != null) {
                // Keys are read in order, and getJSONObject throws on a missing key, so the loop
                // ends at the first gap and keeps the puzzles already added.
                for (int i = 1; i <= 752; i++) {
                    String index = i + "";
                    JSONObject puzzleJsonObject = jsonObject.getJSONObject(index);
                    if (puzzleJsonObject != null) {
                        GameInfo.Puzzles.PicWordInfo picWordInfo = puzzles.new PicWordInfo();
                        picWordInfo.setWord(puzzleJsonObject.getString("word"));


                        String str = puzzleJsonObject.getString("images");
                        // The images field is stored as a string, so it is parsed a second time.
                        JSONObject strJsonObject = new JSONObject(str);
                        word = strJsonObject.getJSONArray("images");

                        //解析word里的图片
                        String[] images1 = new String[word.length()];
                        for (int j = 0; j < word.length(); j++) {
                            images1[j] = word.getJSONObject(j).getString("picture");
                        }
                        picWordInfo.setImages(images1);
                        puzzles.addPicWordInfo(i, picWordInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures are reported to analytics instead of being thrown, leaving puzzles
            // partly filled.
            MobclickAgent.reportError(context, "解析关卡信息出错:" + e.getMessage());
        }
    }

    private int level = 1;
    private GameInfo.Puzzles puzzles;
    private GameInfo.Puzzles.PicWordInfo picWordInfo = null;
    /**
     * Source of the extra pool letters used by buildQuestionLetters.
     */
    private final String[] letters = new String[]{
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Continues from the trophy dialog to the next level. resetBoard has already stored level + 1,
     * so setupBeforeContent reads the new level.
     */
    private void completeLevel() {
        Map<String, String> infos = new HashMap<String, String>();
        infos.put("info", String.format(Locale.getDefault(), "%03d_%s", level, word));
        MobclickAgent.onEvent(context, "game_complete", infos);

        //重新开始
        windowReady = false;
        answerBoxes.clear();
        questionBoxes.clear();

        trophyDialog = null;
        helpList = null;
        // Deleting the save makes setupAfterContent build a new board, because nothing is loaded
        // for the new word.
        FileUtils.delete(GameDataInfo.gameConfigPath);
        setupBeforeContent();
        setupAfterContent();
        bindGameViews();
        loadGameData();
        refreshCoins();

        if (!GameData.isAdFree()) {
            // An interstitial is shown after a level only while canShowAd holds and the level is
            // past 3 or the rate dialog has already been shown. canShowAd turns false for good
            // once a trophy reward is claimed.
            if (canShowAd && (level > 3 || GameData.isRateShown())) {
                interstitialPending = true;
                AdHelper.showInterstitial(this);
            }
        }

        // Re-rolled after showReward used the old value, so the next solve pays the new amount.
        randomCoins = getOnlineInt("random_coins");
        randomCoins = randomCoins == 0 ? 10 : randomCoins;
    }

    private boolean coinsPending = false;
    private boolean canShowAd = true;

    private void showReward() {
        trophyDialog.showReward(randomCoins);
    }

    /**
     * Both values can be replaced by loadRewardConfig; rewardInterval is the wait in seconds
     * between ads.
     */
    private int rewardLimit = 3;    //可观看视频的次数
    private int rewardInterval = 30;

    private void showRateDialog() {
        // Offered only on level 3 and only once: the shown flag is set whether or not the player
        // continues.
        if (level == 3 && !GameData.isRateShown()) {
            new RateDialog(context) {
                @Override
                public void onContinueClick() {
                    // Continuing opens the app's own store listing, built from its package name,
                    // and also marks it as rated.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +
                            AppUtil.getAppPackageName()));
                    startActivity(intent);
                    GameData.setRateShown(true);
                    GameData.setRated(true);
                }
            }.show();
            if (level == 3) {
                GameData.setRateShown(true);
            }
        }
    }

    /**
     * The "reveal a letter" help: it fixes the first slot not yet revealed to the correct letter
     * and takes that letter out of the pool.
     */
    private void answerNextLetter() {
        //找出第一个未答对的格子
        for (ImageBoxObj item : answerBoxes) {
            answerIndex = answerBoxes.indexOf(item);
            if (!item.isRight()) {
                break;
            }
        }

        //答案
        ImageBoxObj answerBoxObj = answerBoxes.get(answerIndex);

        //复制属性
        answerBoxObj.setRight(true);
        // Example: word "CAT" with slot 0 already revealed sets slot 1 to "A".
        answerBoxObj.setText(word.substring(answerIndex, answerIndex + 1));

        answerList.postInvalidate();

        //还原问题框显示
        int questionIndex = answerMap.get(answerIndex);
        if (questionIndex != -1) {
            ImageBoxObj questionBoxObj = questionBoxes.get(questionIndex);
            //显示出问题按钮
            questionBoxObj.setSelected(true);
            questionBoxObj.setChecked(true);
        }

        //为新答案填充对应的问题框
        for (ImageBoxObj item : questionBoxes) {
            String answerText = answerBoxObj.getText();
            if (item.getText().equals(answerText) && !item.isDead() && item.isSelected()) {
                item.setChecked(false);
                item.setSelected(false);
                //对应的索引
                answerMap.put(answerIndex, questionBoxes.indexOf(item));
                break;
            }
        }

        questionList.postInvalidate();
        // QuestionClickListener checks this slot again before using it, so the increment only
        // gives it a starting point.
        answerIndex++;

        //记录数据（要注意引用问题）
        gameData.setAnswerIndex(answerIndex);
        gameData.setMapAnswer(answerMap);
        gameData.setAnswerBoxs(answerBoxes);
        ObjectStore.save(GameDataInfo.gameConfigPath, gameData);

        //是否显示了全部答案
        // Letters placed in later slots count too, so the revealed letter may complete the word.
        // An emptied slot keeps its old text, so only filled or revealed slots are read.
        String answer = "";
        for (ImageBoxObj item : answerBoxes) {
            answer += item.isSelected() || item.isRight() ? item.getText() : " ";
        }
        if (answer.equals(word)) {
            // Same solved path as in QuestionClickListener: the board is reset now and the trophy
            // dialog opens one second later.
            resetBoard();
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendMessage(3, null);
                }
            }.start();
        }
    }

    private void showHelpDialog() {
        // helpDialog is rebuilt in loadGameData for each level with the current helpList.
        helpDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button://返回主界面
                if (!adPending) {
                    finish();
                    overridePendingTransition(2130771982, 2130771981);
                }
                break;
            case R.id.shop_button://打开商店
                MobclickAgent.onEvent(context, getStringRes(R.string.analytic_name_game_shop));
                openActivity(ShopActivity.class);
                overridePendingTransition(2130771983, 2130771980);
                break;
            // Each tap chooses with equal odds between a rewarded video and an interstitial;
            // Math.random() of 0.73 gives 1 and so the interstitial.
            case R.id.reward_button://看广告
            case R.id.reward_panel:
                double random = Math.random();
                int sdk = (int) (random * 2);
                if (sdk == 0) {
                    // For the video, adPending is set only once the SDK reports the reward, and an
                    // ad error clears it.
                    SDKAgent.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed(AdBase adBase) {
                            super.onAdClosed(adBase);
                        }

                        @Override
                        public void onAdError(AdBase adBase, String s, Exception e) {
                            //无广告
                            adPending = false;
                        }

                        @Override
                        public void onAdLoadSucceeded(AdBase adBase) {

                        }

                        @Override
                        public void onAdNoFound(AdBase adBase) {

                        }

                        @Override
                        public void onRewarded(AdBase adBase) {
                            super.onRewarded(adBase);
                            //有广告
                            adPending = true;
                            SDKAgent.setAdListener(null);
                        }
                    });

                    AdHelper.showVideo();
                } else {
                    // An interstitial counts as pending as soon as it is requested.
                    adPending = true;
                    AdHelper.showInterstitial(this);
                }

                // Stopping the timer, resetting the ad wait and counting the ad happen on every
                // tap, whether or not an ad actually shows.
                stopRewardTimer();
                GameData.resetAdTimer();//重置计数器
                GameData.addAdCount();//次数加1
                break;
            case R.id.panel_image_1:
                // Enlargement waits for windowReady, when the photos have been laid out and given
                // their bitmaps.
                if (windowReady) {
                    ImageDialog.showWithBitmap(context,
                            ((BitmapDrawable) leftPhoto.getDrawable()).getBitmap()).show();
                }
                break;
            case R.id.panel_image_2:
                if (windowReady) {
                    ImageDialog.showWithBitmap(context,
                            ((BitmapDrawable) rightPhoto.getDrawable()).getBitmap()).show();
                }
                break;
            case R.id.retry_button:
                MobclickAgent.onEvent(context, getStringRes(R.string.analytic_name_game_retry));
                // resetAnswers keeps only the revealed letters, and setupQuestions(null) then
                // draws a new set of letters for the rest.
                resetAnswers();
                setupQuestions(null);
                break;
            case R.id.refresh_board:
                MobclickAgent.onEvent(context, getStringRes(R.string.analytic_name_game_refresh));
                // Reshuffles the same letters. Passing questions makes setupQuestions keep the
                // letters already placed in slots matched to pool boxes.
                setupQuestions(questions);
                break;
            case R.id.offer_text:
                if (!SDKAgent.getCheckCtrl()) {
                    SDKAgent.showOffer();
                }
                break;
        }
    }

    /**
     * Animates the coin counter from startValue to endValue, one step every 60 ms, on a new timer
     * that replaces any running one.
     */
    private synchronized void startCountdown(int startValue, int endValue) {
        stopCountTimer();

        countTimer = new Timer();
        countTask = new CountTask(startValue, endValue);
        countTimer.schedule(countTask, 0, 60);
    }

    /**
     * Each tick posts message 0 with the next counter value.
     */
    private class CountTask extends TimerTask {

        boolean done = false;
        int from, to;
        int step;

        public CountTask(int from, int to) {
            this.from = from;
            this.to = to;
            done = false;

            // The first step is a tenth of the gap; it is 0 for gaps under 10, and run then raises
            // it to 1.
            step = Math.abs(from - to) / 10;
        }


        @Override
        public void run() {
            // Counting up starts with one pause tick: message 6, a 750 ms sleep, then done.
            // Counting down starts stepping at once.
            if (done || from > to) {
                //计算步径
                if (Math.abs(from - to) < step) {
                    step = Math.abs(from - to) / 10;
                    if (step < 1) {
                        step = 1;
                    }
                }
                if (Math.abs(from - to) < 20) {
                    step = 1;
                }

                if (from < to) {
                    from += step;
                } else if (from > to) {
                    from -= step;
                }
                sendMessage(0, from);
                // A countdown started meanwhile has already cancelled this one, and keeps its timer.
                synchronized (GameActivity.this) {
                    if (from == to && countTask == this) {
                        stopCountTimer();
                    }
                }
            } else {
                sendMessage(6, null);
                try {
                    Thread.sleep(750);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                done = true;
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Inflates the layout and applies the rounded font to the whole decor view before the view
        // lookups.
        setContentView(R.layout.activity_game);
        SDKAgent.onCreate(this);
        ViewGroup v = (ViewGroup) getWindow().getDecorView();
        FontUtils.applyFont(v, context, "fonts/Arial_Rounded_Bold.ttf");
        backButton = (ImageView) findViewById(R.id.back_button);
        levelText = (TextView) findViewById(R.id.level_text);
        coinText = (TextView) findViewById(R.id.coin_text);
        shopButton = (LinearLayout) findViewById(R.id.shop_button);
        offerText = (TextView) findViewById(R.id.offer_text);

        //banner添加
        bannerView = (ImageView) findViewById(R.id.banner_layout);
        anchorView = (ImageView) findViewById(R.id.banner_anchor_view);
        lottieView = (LottieAnimationView) findViewById(R.id.loot_view);
        titleText = (TextView) findViewById(R.id.title_text);
        boardLayout = (RelativeLayout) findViewById(R.id.board_layout);
        helpLayout = (LinearLayout) findViewById(R.id.help_layout);
        rewardPanel = (LinearLayout) findViewById(R.id.reward_panel);
        rewardButton = (LinearLayout) findViewById(R.id.reward_button);
        rewardText = (TextView) findViewById(R.id.reward_text);
        questionList = (GameLetterListView) findViewById(R.id.question_list_view);
        answerList = (GameLetterListView) findViewById(R.id.answer_list_view);
        leftPhoto = (ImageView) findViewById(R.id.panel_image_1);
        rightPhoto = (ImageView) findViewById(R.id.panel_image_2);
        panelLayout = (LinearLayout) findViewById(R.id.panel_layout);
        refreshButton = (ImageView) findViewById(R.id.refresh_board);
        retryButton = (ImageView) findViewById(R.id.retry_button);
        image1Label = (TextView) findViewById(R.id.panel_desc_1);
        image2Label = (TextView) findViewById(R.id.panel_desc_2);
        answerLabel = (TextView) findViewById(R.id.answer_text);
        // One translation dialog per activity; the trophy dialog's translate button opens it for
        // the current word.
        translateDialog = new GameTranslateDialog(this);
    }

    /**
     * Saved board state of the current level; it is null between resetBoard and the next
     * setupAfterContent.
     */
    private GameDataInfo gameData;

    /**
     * fixed为null时随机生成问题，否则使用给定的问题字母
     */
    private void setupQuestions(String[] fixed) {
        // Letters removed by help are collected before the rebuild so that the same letters stay
        // removed.
        ArrayList<String> deadAnswer = new ArrayList<String>();
        for (ImageBoxObj item : questionBoxes) {
            if (item.isDead()) {
                deadAnswer.add(item.getText());
            }
        }

        questionBoxes.clear();

        //随机生成问题
        boolean isSettingQuestionboxs = false;
        // With no letters given, a new 13-letter set is built and kept in questions for later
        // reshuffles. With letters given, slots already filled by the player keep a matching pool
        // box.
        if (fixed == null) {
            fixed = buildQuestionLetters(deadAnswer);
            questions = fixed;//记录好数据
        } else {
            isSettingQuestionboxs = true;
        }

        // Each of the 13 entries is reset to -1 before the new draw.
        questionsRead = new int[13];
        for (int i = 0; i < 13; i++) {
            questionsRead[i] = -1;
        }

        //生成选择题
        for (int i = 0; i < 13; i++) {
            //随机字符
            while (true) {
                double random = Math.random();
                int num = (int) (random * 13);

                String str = fixed[num];
                //防止重复
                boolean done = false;
                for (int j : questionsRead) {
                    // The first draw skips the check because every entry is still -1.
                    if (i == 0) {
                        break;
                    }
                    if (j == num) {
                        done = true;
                    }
                }
                if (!done) {
                    questionsRead[i] = num;

                    ImageBoxObj tempBox = new ImageBoxObj();

                    tempBox.setColorOff(getColorRes(R.color.game_pool_box));
                    tempBox.setText(str);
                    tempBox.setTextColor(getColorRes(R.color.game_pool_letter));
                    tempBox.setColorOn(Color.parseColor("#FFFFFF"));
                    tempBox.setColorOnOn(Color.parseColor("#ddffffff"));
                    tempBox.setColorOnOff(Color.parseColor("#FFFFFF"));
                    tempBox.setTextSize((int) context.getResources().getDimension(R.dimen.game_pool_letter_size));
                    tempBox.setSelected(true);
                    tempBox.setChecked(true);
                    tempBox.setRunAnimEnter(false);

                    //准备好显示新字母
                    questionBoxes.add(tempBox);
                    break;
                }
            }
        }

        //创建“问号格子”必须放最后一起显示，否则影响问题索引
        ImageBoxObj lastBox = new ImageBoxObj();
        lastBox.setColorOff(getColorRes(R.color.game_pool_box));
        lastBox.setText("?");
        lastBox.setTextColor(Color.WHITE);
        lastBox.setColorOn(Color.parseColor("#bf5afe"));
        lastBox.setColorOnOn(Color.parseColor("#ddbf5afe"));
        lastBox.setColorOnOff(Color.parseColor("#bf5afe"));
        lastBox.setTextSize((int) context.getResources().getDimension(R.dimen.game_pool_letter_size));
        lastBox.setSelected(true);
        lastBox.setChecked(true);
        questionBoxes.add(lastBox);

        //重置关联关系
        for (int i = 0; i < word.length(); i++) {
            answerMap.put(i, -1);
        }
        // Each revealed slot, and each filled slot when letters are reused, takes the first
        // visible, not removed pool box with its letter; that box is hidden and linked to the
        // slot.
        for (ImageBoxObj item : answerBoxes) {
            if (item.isRight() || (isSettingQuestionboxs && item.isSelected())) {
                for (ImageBoxObj itemQuestion : questionBoxes) {
                    //必须是每次新更替的值,还有隐藏过的不能重新显示
                    if (!itemQuestion.isDead() && itemQuestion.isSelected() && itemQuestion.getText().equals(item.getText())) {
                        itemQuestion.setSelected(false);
                        itemQuestion.setChecked(false);

                        //重新标注为新索引
                        answerMap.put(answerBoxes.indexOf(item), questionBoxes.indexOf(itemQuestion));
                        break;
                    }
                }
            }
        }

        //恢复已经隐藏过的问题格子
        for (String item : deadAnswer) {
            for (ImageBoxObj itemQuestion : questionBoxes) {
                if (!itemQuestion.isDead() && itemQuestion.isSelected() && itemQuestion.getText().equals(item)) {
                    itemQuestion.setDead(true);
                    break;
                }
            }
        }

        questionList.setData(questionBoxes);
        questionList.postInvalidate();

        //更新数据
        gameData.setQuestionBoxs(questionBoxes);
        gameData.setMapAnswer(answerMap);
        gameData.setQuestionsRead(questionsRead);
        ObjectStore.save(GameDataInfo.gameConfigPath, gameData);
    }

    /**
     * Builds the 13 letters for the pool: the word's letters in order, repeats included, then
     * letters removed earlier, then random A to Z letters not yet in the array. Example: "CAT"
     * with one removed "Q" gives C, A, T, Q and nine more distinct letters.
     */
    private String[] buildQuestionLetters(ArrayList<String> deadAnswer) {
        String[] fixed;
        fixed = new String[13];
        for (int i = 0; i < fixed.length; i++) {
            //必须包括所有关卡字母
            if (i < word.length()) {
                //确保全部字母显示
                String wordChar = word.substring(i, i + 1);
                fixed[i] = wordChar;
            } else {
                //插入已隐藏过的字母
                if (i < word.length() + deadAnswer.size()) {
                    fixed[i] = deadAnswer.get(i - word.length());
                } else {
                    while (true) {
                        double random = Math.random();
                        int letterIndex = (int) (random * letters.length);
                        String str = letters[letterIndex];
                        //判断是否已存在
                        boolean done = false;
                        for (String letter : fixed) {
                            if (letter != null && letter.equals(str)) {
                                done = true;
                            }
                        }
                        if (!done) {
                            fixed[i] = str;
                            break;
                        }
                    }
                }
            }
        }
        return fixed;
    }

    private ArrayList<HelpObj> helpList = new ArrayList<HelpObj>();

    /**
     * Marks the level solved: the stored level moves on, randomCoins are paid, and both rows are
     * recolored and unchecked.
     */
    private void resetBoard() {
        GameData.setLevel(level + 1);
        GameData.addCoins(randomCoins);
        answerList.setBackgroundColor(getColorRes(R.color.game_answer_row_solved));
        for (ImageBoxObj item : answerBoxes) {
            item.setTextColor(getColorRes(R.color.game_answer_letter_solved));
            item.setChecked(false);
        }
        for (ImageBoxObj item : questionBoxes) {
            item.setChecked(false);
        }
        // Dropping the state and deleting its file stops later saves and keeps the solved board
        // from being restored.
        gameData = null;
        FileUtils.delete(GameDataInfo.gameConfigPath);
        answerList.postInvalidate();
    }

    /**
     * Reads the "vedio_coins" param as a JSON object with "times" and "timeinterval". A parse
     * failure keeps whatever values were already assigned, starting from the defaults 3 and 30.
     */
    private void loadRewardConfig() {
        String config = getOnlineString("vedio_coins");
        if (config != null) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                rewardLimit = jsonObject.getInt("times");
                rewardInterval = jsonObject.getInt("timeinterval");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Slides the panel right by its own width over 550 ms and keeps that end position, and stops
     * it taking taps.
     */
    private void hideRewardPanel() {
        if (rewardPanelOpen) {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0, rewardPanel.getWidth(), 0, 0);
            translateAnimation.setDuration(550);
            translateAnimation.setInterpolator(new DecelerateInterpolator(2));
            translateAnimation.setFillAfter(true);
            rewardPanel.setAnimation(translateAnimation);
            rewardPanel.startAnimation(translateAnimation);
            rewardPanel.setClickable(false);
            rewardPanel.setVisibility(View.INVISIBLE);
            rewardPanelOpen = false;
        }
    }

    /**
     * Sizes the banner placeholder from the screen width: 32 dp up to 400 dp, 50 dp up to 720 dp,
     * and 90 dp above that.
     */
    private void adjustBannerHeight() {
        if (!GameData.isAdFree()) {
            int displayWidth = AppUtil.getScreenWidth();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
            if (displayWidth <= ThreadUtils.dp2px(400)) {
                params.height = ThreadUtils.dp2px(32);
            } else if (displayWidth <= ThreadUtils.dp2px(720)) {
                params.height = ThreadUtils.dp2px(50);
            } else {
                params.height = ThreadUtils.dp2px(90);
            }
            bannerView.setLayoutParams(params);
        }
    }

    /**
     * Fits the animation so that 86% of its width lies left of the anchor's screen x. If that
     * space is too small, it is scaled down to fit.
     */
    private void positionLottie() {
        lottieView.setSpeed(1);
        int[] point = new int[2];
        anchorView.getLocationOnScreen(point);
        // Example: anchor x 300 and view width 500 give 300 / 430, about 0.70, so the view is
        // shrunk.
        float scale = point[0] / (lottieView.getWidth() * 0.86f);
        if (scale < 1) {
            lottieView.setScaleX(scale);
            lottieView.setScaleY(scale);
            float width = lottieView.getWidth() * scale;
            float height = lottieView.getHeight() * scale;
            // Views scale around their centre, so this shift of (scaled - full) / 2 puts the
            // shrunk view's visible left edge at 0 and its top at the anchor's y.
            lottieView.setX((int) (width - lottieView.getWidth()) / 2);
            lottieView.setY((int) (height - lottieView.getHeight()) / 2 + point[1]);
        } else {
            lottieView.setX(point[0] - lottieView.getWidth() * 0.86f);
            lottieView.setY(point[1]);
        }
    }

    /**
     * Rebuilds one empty slot per letter and copies back only the revealed slots, by position. It
     * writes nothing to storage; both callers then run setupQuestions, which saves.
     */
    private void resetAnswers() {
        //备份当前答案格子
        ArrayList<ImageBoxObj> newAnswerBoxs = new ArrayList<ImageBoxObj>();
        // The old slots are copied first because answerBoxes is cleared and refilled in place.
        for (ImageBoxObj item : answerBoxes) {
            ImageBoxObj imageBoxObj = new ImageBoxObj();
            imageBoxObj.copyObject(item);
            newAnswerBoxs.add(imageBoxObj);
        }
        answerIndex = 0;
        answerBoxes.clear();
        for (int i = 0; i < word.length(); i++) {
            //生成答案格子
            ImageBoxObj tempBox = new ImageBoxObj();
            tempBox.setColorOff(Color.parseColor("#123956"));
            tempBox.setColorOn(Color.parseColor("#ffffff"));
            tempBox.setColorOnOn(Color.parseColor("#ddffffff"));
            tempBox.setColorOnOff(Color.parseColor("#FFFFFF"));
            tempBox.setTextSize((int) context.getResources().getDimension(R.dimen.game_answer_letter_size));
            tempBox.setTextColor(getColorRes(R.color.game_answer_letter));
            tempBox.setRunAnimEnter(false);
            answerBoxes.add(tempBox);
        }

        int index = 0;
        for (ImageBoxObj item : newAnswerBoxs) {
            if (item.isRight()) {
                ImageBoxObj answerBox = answerBoxes.get(index);
                answerBox.copyObject(item);
            }
            index++;
        }

        answerList.setData(answerBoxes);
        answerList.setBackgroundColor(getColorRes(R.color.game_answer_row));
        answerList.postInvalidate();

        gameData.setAnswerBoxs(answerBoxes);
        gameData.setAnswerIndex(answerIndex);
    }

    private GameTranslateDialog translateDialog;

    @Override
    protected void loadGameData() {
        // The trophy dialog is kept across calls until completeLevel clears it, and it closes over
        // the current word.
        if (trophyDialog == null) {
            trophyDialog = new TrophyDialog(context, word) {
                @Override
                public void onRewardClaimed(int coins) {
                    GameData.addCoins(coins);
                    // Claiming the trophy reward turns off interstitials after levels for the rest
                    // of this activity's life.
                    canShowAd = false;
                }

                @Override
                public void onContinueClick() {
                    completeLevel();
                    super.onContinueClick();
                }

                @Override
                public void onTranslateClick() {
                    translateDialog.show(word);
                }
            };
        }

        // A null helpList marks a new word, and the help dialog then starts with a fresh list.
        if (helpList == null) {
            helpList = new ArrayList<HelpObj>();
        }

        // Rebuilt on each call so it always uses the helpList of this level.
        helpDialog = new HelpDialog(context, helpList) {
            @Override
            public void onHelpClick(int i, HelpObj helpObj) {
                onHelpSelected(i, helpObj);
            }
        };
    }

    @Override
    protected void bindGameViews() {
        // Each picture is looked up as game_images/pics-<name>-1.jpg, then -2 and -3, and the
        // first asset found is used.
        InputStream is = ThreadUtils.openAsset("game_images/pics-" + picWordInfo.getImages()[0] + "-1.jpg");
        if (is == null) {
            is = ThreadUtils.openAsset("game_images/pics-" + picWordInfo.getImages()[0] + "-2.jpg");
            if (is == null) {
                is = ThreadUtils.openAsset("game_images/pics-" + picWordInfo.getImages()[0] + "-3.jpg");
            }
        }
        InputStream is2 = ThreadUtils.openAsset("game_images/pics-" + picWordInfo.getImages()[1] + "-1.jpg");
        if (is2 == null) {
            is2 = ThreadUtils.openAsset("game_images/pics-" + picWordInfo.getImages()[1] + "-2.jpg");
            if (is2 == null) {
                is2 = ThreadUtils.openAsset("game_images/pics-" + picWordInfo.getImages()[1] + "-3.jpg");
            }
        }

        Bitmap bmp = BitmapFactory.decodeStream(is);
        Bitmap bmp2 = BitmapFactory.decodeStream(is2);

        leftPhoto.setImageBitmap(bmp);
        rightPhoto.setImageBitmap(bmp2);
        // A picture with none of its three files has no stream to close.
        try {
            if (is != null) {
                is.close();
            }
            if (is2 != null) {
                is2.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The answer row is one centred row; the pool below is two rows with wider padding.
        answerList.setPadding(ThreadUtils.dp2px(8));
        answerList.setCenterH(true);
        answerList.setItemTextSize(getResources().getDimension(R.dimen.game_answer_letter_size));
        answerList.setRow(1);
        answerList.setMinItemSpace(ThreadUtils.dp2px(8));
        answerList.setOnLetterClickListener(new AnswerClickListener());
        answerList.setBackgroundColor(getResources().getColor(R.color.game_answer_row));

        questionList.setPadding(ThreadUtils.dp2px(16));
        questionList.setCenterH(true);
        questionList.setItemTextSize(getResources().getDimension(R.dimen.game_pool_letter_size));
        questionList.setRow(2);
        questionList.setMinItemSpace(ThreadUtils.dp2px(8));
        questionList.setOnLetterClickListener(new QuestionClickListener());

        answerList.setData(answerBoxes);
        answerList.setBackgroundColor(getResources().getColor(R.color.game_answer_row));
        answerList.postInvalidate();
        questionList.setData(questionBoxes);
        questionList.postInvalidate();

        if (gameData.isAnswerShow()) {
            answerLabel.setVisibility(View.VISIBLE);
        } else {
            answerLabel.setVisibility(View.GONE);
        }
        // Description labels show the picture name with underscores and the digits 1 and 2
        // removed, but only once that help was bought; "ice_cream2" would show "icecream".
        if (gameData.isImage1Show()) {
            image1Label.setText(picWordInfo.getImages()[0].replace("_", "").replace("1", "").replace("2", ""));
        } else {
            image1Label.setText("");
        }
        if (gameData.isImage2Show()) {
            image2Label.setText(picWordInfo.getImages()[1].replace("_", "").replace("1", "").replace("2", ""));
        } else {
            image2Label.setText("");
        }
        // A restored board with an empty map gets -1 for every slot, so slot lookups find a value.
        if (gameData.getMapAnswer().size() == 0) {
            for (int i = 0; i < word.length(); i++) {
                answerMap.put(i, -1);
            }
        }

        // The coin text is set directly only when it is empty, because refreshCoins parses it as
        // the starting number of its animation.
        if (coinText.getText().equals("")) {
            coinText.setText(GameData.getCoins() + "");
        }
        answerLabel.setText(word);
        levelText.setText("Level" + level);
        ThreadUtils.addClickScale(shopButton, false);
        ThreadUtils.addClickAnim(backButton);
        ThreadUtils.addClickAnim(refreshButton);
        ThreadUtils.addClickAnim(retryButton);
        ThreadUtils.addClickScale(leftPhoto, false);
        ThreadUtils.addClickScale(rightPhoto, false);
    }

    @Override
    protected void startGame() {
        // Click handlers are attached separately from bindGameViews, and completeLevel does not
        // repeat this.
        offerText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shopButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        leftPhoto.setOnClickListener(this);
        rightPhoto.setOnClickListener(this);
        rewardPanel.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
    }

    /**
     * 从网络参数获取int值，数据格式为{"min": 0, "max": 0}
     */
    private int getOnlineInt(String key) {
        String onlineString = SDKAgent.getOnlineParam(key);
        if (onlineString != null) {
            // Returns a random value in [min, max), with min returned when the two are equal: min
            // 20 and max 50 give 20 to 49. Empty, missing or malformed values give 0, which
            // callers replace with their defaults.
            try {
                if (onlineString.equals("")) {
                    return 0;
                }
                JSONObject jsonObject = new JSONObject(onlineString);
                try {
                    int min = jsonObject.getInt("min");
                    int max = jsonObject.getInt("max");
                    double random = Math.random();
                    int i = (int) (random * (max - min));
                    return min + i;
                } catch (Exception e) {
                    return 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    protected void setupAfterContent() {
        try {
            //查看是否为新的题目
            gameData = (GameDataInfo) ObjectStore.load(context, GameDataInfo.gameConfigPath);
            if (gameData == null || gameData.getWord() == null || !gameData.getWord().equals(word)) {
                gameData = new GameDataInfo();
                gameData.setWord(word);
                //重建实例
                resetAnswers();

                //第一次是随机生成问题
                setupQuestions(null);
                helpList = null;
            } else {
                // The saved lists and map become the activity's working fields, so later changes
                // go into the same objects that gameData saves.
                questions = gameData.getQuestions();

                //继承关卡持有的数据
                questionsRead = gameData.getQuestionsRead();
                questionBoxes = gameData.getQuestionBoxs();
                answerBoxes = gameData.getAnswerBoxs();
                answerIndex = gameData.getAnswerIndex();
                answerMap = gameData.getMapAnswer();
                helpList = gameData.getHelpList();
            }
        } catch (Exception e) {
            gameData = new GameDataInfo();
            gameData.setWord(word);
            //重建实例
            resetAnswers();

            //第一次是随机生成问题
            setupQuestions(null);
            helpList = null;
        }
    }

    @Override
    protected void setupBeforeContent() {
        loadRewardConfig();

        // Handles the first game of a new day: 0 or 1 day apart resets the ad count only on first
        // launch; more days initialise it on first launch and reset it otherwise; a negative gap
        // resets it.
        String gameTime = GameData.getLastDate();
        String currentTime = TimeUtil.getToday();
        int subTime = TimeUtil.daysBetween(gameTime, currentTime);
        if (!gameTime.equals(currentTime)) {
            if (subTime <= 1 && subTime >= 0) {
                if (GameData.isFirstLaunch()) {
                    GameData.resetAdCount(rewardLimit);
                }
            } else if (subTime > 1) {
                if (GameData.isFirstLaunch()) {
                    GameData.initAdCount();
                } else {
                    GameData.resetAdCount(rewardLimit);
                }
            } else {
                GameData.resetAdCount(rewardLimit);
            }
        }

        // Puzzles are parsed once and kept for the life of the activity.
        if (puzzles == null) {
            loadPuzzles();
        }
        level = GameData.getLevel();
        try {
            picWordInfo = puzzles.getPicWordInfo(level);
            if (picWordInfo == null) {
                loadPuzzles();
                picWordInfo = puzzles.getPicWordInfo(level);

                // If the level is still missing after a reload, the game moves to the next level,
                // capped at 752, and stores it.
                if (picWordInfo == null) {
                    MobclickAgent.reportError(context, "获取关卡信息出错:level:" + level);
                    level++;
                    if (level > 752) {
                        level = 752;
                    }
                    GameData.setLevel(level);
                    picWordInfo = puzzles.getPicWordInfo(level);
                }
            }
        } catch (Exception e) {
            MobclickAgent.reportError(context, "获取关卡信息出错:level:" + level + "," + e.getMessage());
            level++;
            if (level > 752) {
                level = 752;
            }
            GameData.setLevel(level);
            loadPuzzles();
            picWordInfo = puzzles.getPicWordInfo(level);
        }
        // Stored uppercase, because the pool and slot letters come from uppercase A to Z and
        // equals is case-sensitive.
        word = picWordInfo.getWord();
        word = word.toUpperCase();

        CallbackManager manager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Sharing results are not acted on.
        shareDialog.registerCallback(manager, new FacebookCallback<Sharer.Result>() {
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

        adCoinReward = getOnlineInt("vedio_coins");
        randomCoins = getOnlineInt("random_coins");
        // A result of 0 from getOnlineInt means no usable param, so the defaults are used.
        adCoinReward = adCoinReward == 0 ? 40 : adCoinReward;
        randomCoins = randomCoins == 0 ? 10 : randomCoins;

        String gift = getOnlineString("gift");
        if (gift != null) {
            // "1" turns the gift flag on, "0" turns it off, any other value keeps the current
            // state, and a missing param turns it off.
            if (gift.equals("1")) {
                giftEnabled = true;
            } else if (gift.equals("0")) {
                giftEnabled = false;
            }
        } else {
            giftEnabled = false;
        }

        // A video still pending from before restarts the ad wait with the current interval.
        if (GameData.videoPending) {
            GameData.restartAdTimer(rewardInterval * 1000);
        }
    }

    /**
     * The "remove a wrong letter" help: it counts the pool positions showing letters outside the
     * word that are not yet removed.
     */
    private void disableDecoy(HelpObj helpObj) {
        boolean hasNoAnswerDecoyEnabled = false;
        int enabledDecoyCount = 0;
        int boxIndex = 0;
        for (int i : questionsRead) {
            if (i >= word.length() && !questionBoxes.get(boxIndex).isDead()) {
                enabledDecoyCount++;
                hasNoAnswerDecoyEnabled = true;
            }
            boxIndex++;
        }
        if (hasNoAnswerDecoyEnabled) {
            boolean done = false;
            while (true) {
                // Picks a source index between word.length() and 12 until a live box shows it; a
                // five-letter word gives 5 to 12. The loop ends because at least one such box
                // exists.
                int r = word.length() + (int) (Math.random() * (13 - word.length()));
                int index = 0;
                for (int i : questionsRead) {
                    ImageBoxObj itemBoxObj = questionBoxes.get(index);
                    if (i == r && !itemBoxObj.isDead()) {
                        itemBoxObj.setDead(true);
                        questionList.postInvalidate();
                        done = true;
                        break;
                    }
                    index++;
                }
                if (done) {
                    break;
                }
            }
        }
        // The count was taken before this removal, so at most one meant none are left now, and the
        // help item is retired.
        if (enabledDecoyCount <= 1) {
            helpObj.setDead(true);
        }

        //记录
        gameData.setQuestionBoxs(questionBoxes);
        ObjectStore.save(GameDataInfo.gameConfigPath, gameData);
    }

    /**
     * Treats an empty param like a missing one and returns null.
     */
    private String getOnlineString(String key) {
        String onlineString = SDKAgent.getOnlineParam(key);
        if (onlineString != null && !onlineString.equals("")) {
            return onlineString;
        }
        return null;
    }

    /**
     * Deducts the help price only if the player can pay, and animates the new total.
     */
    private boolean spendCoins(HelpObj helpObj) {
        if (GameData.getCoins() >= helpObj.getCoin()) {
            GameData.setCoins(GameData.getCoins() - helpObj.getCoin());
            refreshCoins();
            return true;
        } else {
            return false;
        }
    }


    private void onHelpSelected(int id, final HelpObj helpObj) {
        Map<String, String> infos = new HashMap<String, String>();
        infos.put("info", String.format(Locale.getDefault(), "%03d_%s", level, word));
        // The price is paid before the effect; a player who cannot pay is sent to the shop
        // instead.
        if (spendCoins(helpObj)) {
            switch (id) {
                case 0://删除一个错误答案
                    MobclickAgent.onEvent(context, getStringRes(R.string.analytic_name_game_help_remove), infos);
                    disableDecoy(helpObj);
                    break;
                case 1://提示下一个字母
                    MobclickAgent.onEvent(context, getStringRes(R.string.analytic_name_game_help_reveal), infos);
                    answerNextLetter();
                    break;
                case 2://显示图片的描述
                    MobclickAgent.onEvent(context, getStringRes(R.string.analytic_name_game_help_picture_1), infos);
                    image1Label.setText(picWordInfo.getImages()[0].replace("_", "").replace("1", "").replace("2", ""));
                    helpObj.setDead(true);
                    // The flag is saved with the rest of gameData on the next save or pause, so
                    // the label survives a restart.
                    gameData.setImage1Show(true);
                    break;
                case 3://显示图片的描述
                    MobclickAgent.onEvent(context, getStringRes(R.string.analytic_name_game_help_picture_2), infos);
                    image2Label.setText(picWordInfo.getImages()[1].replace("_", "").replace("1", "").replace("2", ""));
                    helpObj.setDead(true);
                    gameData.setImage2Show(true);
                    break;
                case 4://显示答案
                    MobclickAgent.onEvent(context, getStringRes(R.string.analytic_name_game_help_answer), infos);
                    // Shows the whole word in the label; answerIndex is reset to 0, and placing
                    // letters picks a valid slot again on the next tap.
                    answerIndex = 0;
                    helpObj.setDead(true);
                    gameData.setAnswerShow(true);
                    answerLabel.setVisibility(View.VISIBLE);
                    break;
                case 5://Facebook分享
                    MobclickAgent.onEvent(context, getStringRes(R.string.analytic_name_game_help_share), infos);
                    // Renders the board and both photos into one bitmap on a separate thread, then
                    // shares it through the Facebook share dialog when that app is installed.
                    new BoardRenderThread(context, answerBoxes, questionBoxes,
                            ((BitmapDrawable) leftPhoto.getDrawable()).getBitmap(),
                            ((BitmapDrawable) rightPhoto.getDrawable()).getBitmap()) {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            if (ThreadUtils.isAppInstalled("com.facebook.katana")) {
                                SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
                                ShareMediaContent content = new ShareMediaContent.Builder().addMedium(sharePhoto).build();
                                if (ShareDialog.canShow(ShareMediaContent.class)) {
                                    shareDialog.show(content);
                                }
                            } else {
                                new MessageDialog(GameActivity.this.context,
                                        "Sorry that Facebook isn't installed on your phone").show();
                            }
                        }
                    }.start();
                    break;
            }
        } else {
            //弹出购买界面
            openActivityWithExtras(ShopActivity.class, new String[]{"hasClose"}, "true");
            overridePendingTransition(2130771983, 2130771980);
        }
    }

    /**
     * Parses the shown coin text and animates from it to the stored total only when they differ.
     */
    private void refreshCoins() {
        int nowCode = Integer.valueOf(coinText.getText().toString());
        int afterCode = GameData.getCoins();
        if (nowCode != afterCode) {
            startCountdown(nowCode, afterCode);
        }
    }

    /**
     * Slides the panel in from the right when a video is ready, and out otherwise.
     */
    private void toggleRewardPanel(boolean instantly) {
        if (AdHelper.hasVideo()) {
            if (!rewardPanelOpen) {
                TranslateAnimation translate = new TranslateAnimation(
                        rewardPanel.getWidth(), 0, 0, 0);
                translate.setDuration(550);
                translate.setInterpolator(new DecelerateInterpolator(2));
                translate.setFillAfter(true);
                rewardPanel.setAnimation(translate);
                rewardPanel.startAnimation(translate);
                rewardPanel.setClickable(true);
                rewardPanel.setVisibility(View.VISIBLE);
                rewardPanelOpen = true;
            }
        } else {
            if (rewardPanelOpen) {
                hideRewardPanel();
            }
        }
    }

    /**
     * Applies the messages posted by timers and worker threads; every type except 8 at its limit
     * then goes on to the base handler.
     */
    @Override
    protected void onHandleMessage(Message msg, int type, Object obj) {
        if (type == 0) {
            int value = (int) obj;
            coinText.setText(value + "");
        } else if (type == 2) {
            //先隐藏帮助
            offerText.setVisibility(View.INVISIBLE);
            image1Label.setVisibility(View.INVISIBLE);
            image2Label.setVisibility(View.INVISIBLE);
            answerLabel.setVisibility(View.INVISIBLE);
            helpLayout.setVisibility(View.INVISIBLE);
            //显示帮助
            image1Label.setVisibility(View.VISIBLE);
            image2Label.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.VISIBLE);
            if (gameData.isAnswerShow()) {
                answerLabel.setVisibility(View.VISIBLE);
            }
        } else if (type == 3) {
            showReward();
        } else if (type == 4) {
            answerList.setBackgroundColor(getColorRes(R.color.game_answer_row_wrong));
            answerList.postInvalidate();
        } else if (type == 5) {
            answerList.setBackgroundColor(getColorRes(R.color.game_answer_row));
            answerList.postInvalidate();
        } else if (type == 7) {
            rewardButton.setVisibility(View.VISIBLE);
            rewardText.setText("+" + adCoinReward);
            rewardPanel.setClickable(true);
            toggleRewardPanel(false);
        } else if (type == 8) {
            // At the ad limit the timer stops and the panel slides out; the early return keeps
            // this message from the base handler.
            if (GameData.getAdCount() >= rewardLimit) {
                stopRewardTimer();
                TranslateAnimation translate = new TranslateAnimation(
                        0, rewardPanel.getWidth(), 0, 0);
                translate.setDuration(550);
                translate.setInterpolator(new DecelerateInterpolator(2));
                translate.setFillAfter(true);
                rewardPanel.setAnimation(translate);
                rewardPanel.startAnimation(translate);
                rewardPanel.setClickable(false);
                rewardPanel.setVisibility(View.INVISIBLE);
                rewardPanelOpen = false;
                return;
            }
            if (rewardPanelOpen) {
                long l = GameData.getAdRemainTime(rewardInterval * 1000);
                // The remaining wait is turned into hh:mm:ss for the panel; 3725 seconds shows
                // 01:02:05.
                int seconds = (int) l / 1000;
                // When the wait is over and a video is ready under the limit, the claim button
                // returns; with no video ready, the panel hides.
                if (seconds <= 0) {
                    if (AdHelper.hasVideo()
                            && GameData.getAdCount() < rewardLimit) {
                        rewardButton.setVisibility(View.VISIBLE);
                        rewardText.setClickable(true);
                        rewardText.setText("+" + adCoinReward);
                        toggleRewardPanel(false);
                    } else {
                        hideRewardPanel();
                    }
                } else if (AdHelper.hasVideo()
                        && GameData.getAdCount() < rewardLimit) {
                    int h = seconds / 60 / 60;
                    int minutes = (seconds- h * 60 * 60) / 60;
                    int sec = seconds % 60;
                    rewardText.setText(TimeUtil.padNumber(h, 2) + ":" + TimeUtil.padNumber(minutes, 2) + ":" + TimeUtil.padNumber(sec, 2));
                    rewardButton.setVisibility(View.GONE);
                    rewardPanel.setClickable(false);
                } else {
                    hideRewardPanel();
                }
            } else {
                // A closed panel is slid in when a video is ready.
                toggleRewardPanel(false);
            }
        } else if (type == 10) {
            offerText.setVisibility(View.INVISIBLE);
        }
        super.onHandleMessage(msg, type, obj);
    }
}
