/*
 * Presents a five-day sign-in reward list and lets the player claim today's coins, usually behind
 * an ad. onInitView builds the list with fixed amounts of 10, 20, 40, 70 and 100. Each row is
 * drawn according to its position relative to the sign-in day read from GameData. Tapping today's
 * unclaimed row picks an ad route (rewarded video, interstitial, or none) and then records the
 * sign-in, adds the coins and flags the dialog as claimed. onClose later passes the stored amount
 * to claimReward. While the dialog is shown, a timer polls once a second until a rewarded video is
 * ready and then redraws the list so the video badge can appear.
 */
package com.ixtafen.pic.dialog;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ixtafen.framework.base.BaseListAdapter;
import com.ixtafen.pic.R;
import com.ixtafen.pic.entity.reward.RewardItem;

import lib.core.app.helper.AdHelper;
import lib.core.app.helper.GameData;
import lib.core.util.common.FontUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DailyRewardDialog extends BaseDialog {

    private ListView listView;
    private RewardAdapter adapter;
    /**
     * onInitView replaces this with a new list and hands that list to the adapter. loadRewards
     * refills the same list in place, so the adapter sees the change.
     */
    private ArrayList<RewardItem> rewards = new ArrayList<>();
    private TextView subtitleText;

    /**
     * The timer and its task are created and cleared together by startRefresh and stopRefresh.
     * Both methods are synchronized on the dialog, so a task stopping itself cannot interleave
     * with a restart.
     */
    private Timer refreshTimer;
    private CoinCheckTask refreshTask;
    /**
     * Set true only by a successful claim in ClaimClickListener or by setRewardClaimed. show()
     * resets it, and onClose reads it to decide whether to call claimReward.
     */
    private boolean rewardClaimed = false;
    /**
     * Amount from the last claim. show() does not reset it, so it keeps the old value until the
     * next claim.
     */
    private int claimedAmount = 0;

    public DailyRewardDialog(Context context) {
        super(context, R.layout.dialog_daily_reward);
    }

    /**
     * Amounts are indexed by day: position 0 is day 1 with 10 coins, position 4 is day 5 with 100.
     * This must run after the adapter exists, because it ends by notifying it.
     */
    private void loadRewards() {
        rewards.clear();

        RewardItem reward1 = new RewardItem();
        reward1.setAmount(10);
        RewardItem reward2 = new RewardItem();
        reward2.setAmount(20);
        RewardItem reward3 = new RewardItem();
        reward3.setAmount(40);
        RewardItem reward4 = new RewardItem();
        reward4.setAmount(70);
        RewardItem reward5 = new RewardItem();
        reward5.setAmount(100);

        rewards.add(reward1);
        rewards.add(reward2);
        rewards.add(reward3);
        rewards.add(reward4);
        rewards.add(reward5);

        adapter.notifyDataSetChanged();
    }

    private synchronized void startRefresh() {
        // Stopping first makes a repeated show() replace the timer instead of adding a second one.
        stopRefresh();

        refreshTimer = new Timer();
        refreshTask = new CoinCheckTask();
        // The first run is immediate (delay 0), then once a second on the Timer's own thread.
        refreshTimer.schedule(refreshTask, 0, 1000);
    }

    private synchronized void stopRefresh() {
        // Each of the pair is cancelled and nulled separately, so calling this twice, or before
        // any refresh started, does nothing extra.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    public boolean isRewardClaimed() {
        return rewardClaimed;
    }

    @Override
    public void onClose() {
        // The claim handlers only record the amount. The reward is handed to claimReward when the
        // dialog closes after a claim.
        if (rewardClaimed) {
            claimReward(claimedAmount);
        }

        super.onClose();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        // Cancelling the Timer lets its background thread end after any task in progress.
        stopRefresh();
    }

    @Override
    public void onInitView(View rootView) {
        rewards = new ArrayList<>();

        listView = (ListView) rootView.findViewById(R.id.reward_list);
        adapter = new RewardAdapter(context, rewards, R.layout.item_reward);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        // Taps are handled by the listeners each row attaches to its claim and done layouts, not
        // by the list itself.
        listView.setClickable(false);

        setMyTitle("Welcome back");

        subtitleText = (TextView) rootView.findViewById(R.id.text_subtitle);
        subtitleText.setText("Come back every day for better reward.");
        subtitleText.setVisibility(View.VISIBLE);

        loadRewards();
    }

    @Override
    public void show() {
        // Reset before polling starts, so a claim from an earlier showing does not trigger
        // claimReward when this one closes.
        rewardClaimed = false;
        startRefresh();

        super.show();
    }

    public int getClaimedAmount() {
        return claimedAmount;
    }

    public void setRewardClaimed(boolean rewardClaimed) {
        this.rewardClaimed = rewardClaimed;
    }

    @Override
    protected void onMessage(Message msg, int what, Object obj) {
        super.onMessage(msg, what, obj);

        // Code 1 comes from both the poll task and a claim. The redraw makes getView re-read the
        // sign-in day, the claimed flag and video readiness.
        switch (msg.what) {
            case 1:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void claimReward(int amount) {
        throw null;
    }

    private class ItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    private class RewardAdapter extends BaseListAdapter {

        /**
         * Re-read at the start of every getView call, so rows reflect the new day once
         * GameData.signIn has run.
         */
        int today = GameData.getSignInDay();

        private RewardAdapter(Context context, ArrayList<?> data, int resId) {
            super(context, data, resId);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;

            today = GameData.getSignInDay();

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(layoutId, null);

                // The font is applied only when a row is first inflated; recycled rows keep it.
                FontUtils.applyFont((ViewGroup) view, context, "fonts/Arial_Rounded_Bold.ttf");

                holder.icon = (ImageView) view.findViewById(R.id.icon_image);
                holder.amountText = (TextView) view.findViewById(R.id.text_amount);
                holder.dayText = (TextView) view.findViewById(R.id.day_text);
                holder.claimLayout = (LinearLayout) view.findViewById(R.id.layout_claim);
                holder.doneLayout = (LinearLayout) view.findViewById(R.id.layout_claimed);
                holder.doneAnimation = (LottieAnimationView) view.findViewById(R.id.animation_view);
                holder.cardLayout = (LinearLayout) view.findViewById(R.id.card_layout);
                holder.borderLayout = (LinearLayout) view.findViewById(R.id.border_layout);
                holder.checkIcon = (ImageView) view.findViewById(R.id.icon_check);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final RewardItem item = (RewardItem) items.get(position);
            if (item != null) {
                // Fresh listeners are attached on each bind. Repeat claims are blocked by the
                // item's status, which leaves 2 once claimed, and within one listener by its
                // claimed flag.
                holder.claimLayout.setOnClickListener(new ClaimClickListener(item));
                holder.doneLayout.setOnClickListener(new ClaimClickListener(item));

                holder.amountText.setText("+" + item.getAmount());

                // Rows compare position with the sign-in day. With today = 2, positions 0 and 1
                // show "Day 1" and "Day 2" as collected, position 2 is today's card, 3 shows
                // "Tomorrow", and 4 shows "Day 5". Cards from tomorrow onward are drawn at half
                // opacity.
                if (position < today) {
                    // 已领取
                    holder.cardLayout.setAlpha(1.0f);

                    holder.icon.setImageResource(R.drawable.image_gem_money);
                    holder.dayText.setText("Day " + (position + 1));
                    holder.dayText.setVisibility(View.VISIBLE);
                    holder.claimLayout.setVisibility(View.GONE);
                    holder.doneLayout.setVisibility(View.GONE);
                } else if (position == today) {
                    // 当天
                    holder.cardLayout.setAlpha(1.0f);

                    if (!GameData.isTodayClaimed()) {
                        // 未领取
                        holder.icon.setImageResource(R.drawable.image_gem_locked_money);
                        holder.dayText.setVisibility(View.GONE);
                        holder.claimLayout.setVisibility(View.VISIBLE);
                        holder.doneLayout.setVisibility(View.GONE);
                        // Status 2 is the only status onClick accepts, so only this row, while
                        // unclaimed, can start a claim.
                        item.setStatus(2);

                        // The check icon marks a ready rewarded video. The polling task's redraw
                        // lets it appear once the video loads.
                        if (AdHelper.isVideoReady()) {
                            holder.checkIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.checkIcon.setVisibility(View.GONE);
                        }
                    } else {
                        // 已领取
                        holder.icon.setImageResource(R.drawable.image_gem_money);
                        holder.dayText.setVisibility(View.GONE);
                        holder.claimLayout.setVisibility(View.GONE);
                        holder.doneLayout.setVisibility(View.VISIBLE);
                        holder.doneAnimation.setImageAssetsFolder("anim/images");
                        holder.doneAnimation.setAnimation("anim/done.json");
                        holder.doneAnimation.setSpeed(1.4f);
                        holder.doneAnimation.playAnimation();
                        // Status 3 makes further taps on this row do nothing.
                        item.setStatus(3);
                    }
                } else if (position == today + 1) {
                    // 明天
                    holder.cardLayout.setAlpha(0.5f);

                    holder.dayText.setText("Tomorrow");
                    holder.icon.setImageResource(R.drawable.image_gem_locked_money);
                    holder.dayText.setVisibility(View.VISIBLE);
                    holder.claimLayout.setVisibility(View.GONE);
                    holder.doneLayout.setVisibility(View.GONE);
                } else if (position > today + 1) {
                    // 未来
                    holder.cardLayout.setAlpha(0.5f);

                    holder.icon.setImageResource(R.drawable.image_gem_locked_money);
                    holder.dayText.setVisibility(View.VISIBLE);
                    holder.claimLayout.setVisibility(View.GONE);
                    holder.doneLayout.setVisibility(View.GONE);
                    holder.dayText.setText("Day " + (position + 1));
                }

                // Only today's card gets the orange border. Every other row, including a recycled
                // one, is set back to grey.
                if (position == today) {
                    holder.borderLayout.setBackgroundResource(R.drawable.stroke_square_orange_bg);
                } else {
                    holder.borderLayout.setBackgroundResource(R.drawable.stroke_square_grey_bg);
                }
            }

            // The base adapter's getView is called with the bound view, but its return value is
            // ignored and this view is returned.
            super.getView(position, view, parent);
            return view;
        }

        private class ClaimClickListener implements View.OnClickListener {

            private RewardItem reward;
            /**
             * Per-listener guard, so the reward callback and the direct branches grant coins at
             * most once for this listener.
             */
            private boolean claimed = false;

            public ClaimClickListener(RewardItem item) {
                reward = item;
            }

            @Override
            public void onClick(View v) {
                if (reward.getStatus() == 2) {
                    tryClaim();
                }
            }

            private boolean tryClaim() {
                // Registered before any ad is shown so the reward callback is in place. It
                // unregisters itself in onRewarded, not in onAdClosed.
                SDKAgent.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed(AdBase adBase) {
                        super.onAdClosed(adBase);
                    }

                    @Override
                    public void onRewarded(AdBase adBase) {
                        super.onRewarded(adBase);

                        // Coins are granted only when the ad reports a reward; closing the video
                        // without one grants nothing.
                        SDKAgent.setAdListener(null);
                        if (!claimed) {
                            claimed = true;
                            // signIn and setTodayClaimed update the values getView reads, and
                            // message 1 then redraws the list. rewardClaimed and claimedAmount are
                            // read later by onClose.
                            GameData.signIn();
                            GameData.setTodayClaimed(true);
                            reward.setStatus(3);
                            GameData.addCoins(reward.getAmount());
                            DailyRewardDialog.this.sendMessage(1, null);
                            rewardClaimed = true;
                            claimedAmount = reward.getAmount();
                        }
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
                // There are three routes. A ready rewarded video grants in its callback. Otherwise
                // an available "main" interstitial is shown and the grant happens at once, without
                // waiting for it. With no ad, the listener is cleared and the grant happens
                // directly.
                if (AdHelper.isVideoReady()) {
                    AdHelper.showVideo();
                } else if (SDKAgent.hasInterstitial("main")) {
                    SDKAgent.showInterstitial("main");

                    if (!claimed) {
                        claimed = true;
                        GameData.signIn();
                        GameData.setTodayClaimed(true);
                        reward.setStatus(3);
                        GameData.addCoins(reward.getAmount());
                        DailyRewardDialog.this.sendMessage(1, null);
                        rewardClaimed = true;
                        claimedAmount = reward.getAmount();
                    }
                } else {
                    SDKAgent.setAdListener(null);
                    if (!claimed) {
                        claimed = true;
                        GameData.signIn();
                        GameData.setTodayClaimed(true);
                        reward.setStatus(3);
                        GameData.addCoins(reward.getAmount());
                        DailyRewardDialog.this.sendMessage(1, null);
                        rewardClaimed = true;
                        claimedAmount = reward.getAmount();
                    }
                }

                return true;
            }
        }

        private class ViewHolder {
            private ImageView icon;
            private ImageView checkIcon;
            private TextView amountText;
            private TextView dayText;
            private LinearLayout claimLayout;
            private LinearLayout doneLayout;
            private LottieAnimationView doneAnimation;
            private LinearLayout cardLayout;
            private LinearLayout borderLayout;
        }
    }

    private class CoinCheckTask extends TimerTask {

        @Override
        public void run() {
            // Polls until a rewarded video is ready while today is unclaimed, then posts one
            // redraw and stops its own timer. If today is already claimed, it keeps polling until
            // stopRefresh runs on dismiss.
            if (AdHelper.isVideoReady() && !GameData.isTodayClaimed()) {
                sendMessage(1, null);
                // A refresh started meanwhile has already cancelled this task, and keeps its timer.
                synchronized (DailyRewardDialog.this) {
                    if (refreshTask == this) {
                        stopRefresh();
                    }
                }
            }
        }
    }
}
