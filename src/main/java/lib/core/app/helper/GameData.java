package lib.core.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import lib.core.util.common.ThreadUtils;
import lib.core.util.common.TimeUtil;

/**
 * The player's state, kept in SharedPreferences of the app's Context.
 */
public class GameData {

    /** Set while a rewarded video's reward is still to be granted. */
    public static boolean videoPending = false;

    private static final String COINS = "coins";
    private static final String LEVEL = "level";
    private static final String AD_FREE = "ad_free";
    private static final String RATED = "rated";
    private static final String RATE_SHOWN = "rate_shown";
    private static final String RATE_CLICKED = "rate_clicked";
    private static final String POLICY_ACCEPTED = "policy_accepted";
    private static final String POLICY_SHOWN = "policy_shown";
    private static final String SETTING_ON = "setting_on";
    private static final String PLAYING = "playing";
    private static final String DAILY_DAY = "daily_day";
    private static final String DAILY_CLAIMED = "daily_claimed";
    private static final String DAILY_DATE = "daily_date";
    private static final String AD_COUNT = "ad_count";
    private static final String AD_COUNT_DATE = "ad_count_date";
    private static final String AD_TIME = "ad_time";

    private static SharedPreferences prefs() {
        return ThreadUtils.getContext().getSharedPreferences("game_data", Context.MODE_PRIVATE);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // Coins and level

    /** A new player starts with 100 coins, so hints can be tried. */
    public static int getCoins() {
        return prefs().getInt(COINS, 100);
    }

    public static void setCoins(int coins) {
        putInt(COINS, coins);
    }

    public static void addCoins(int coins) {
        setCoins(getCoins() + coins);
    }

    public static int getLevel() {
        return prefs().getInt(LEVEL, 1);
    }

    public static void setLevel(int level) {
        putInt(LEVEL, level);
    }

    // Flags

    public static boolean isAdFree() {
        return prefs().getBoolean(AD_FREE, false);
    }

    public static void setRated(boolean rated) {
        putBoolean(RATED, rated);
    }

    public static boolean isRateShown() {
        return prefs().getBoolean(RATE_SHOWN, false);
    }

    public static void setRateShown(boolean shown) {
        putBoolean(RATE_SHOWN, shown);
    }

    public static void setRateClicked(boolean clicked) {
        putBoolean(RATE_CLICKED, clicked);
    }

    public static boolean isPolicyAccepted() {
        return prefs().getBoolean(POLICY_ACCEPTED, false);
    }

    public static void setPolicyAccepted(boolean accepted) {
        putBoolean(POLICY_ACCEPTED, accepted);
    }

    public static void setPolicyShown(boolean shown) {
        putBoolean(POLICY_SHOWN, shown);
    }

    public static boolean isSettingOn() {
        return prefs().getBoolean(SETTING_ON, false);
    }

    public static void setSettingOn(boolean on) {
        putBoolean(SETTING_ON, on);
    }

    public static void setPlaying(boolean playing) {
        putBoolean(PLAYING, playing);
    }

    // Daily reward: day index 0-4 of the five cards, -2 once the reward is over

    public static int getSignInDay() {
        return prefs().getInt(DAILY_DAY, 0);
    }

    public static void setDailyDay(int day) {
        putInt(DAILY_DAY, day);
    }

    public static void nextDailyDay() {
        setDailyDay(getSignInDay() + 1);
    }

    /** Back to the first card, unclaimed. */
    public static void resetDailyDay() {
        prefs().edit().putInt(DAILY_DAY, 0).putBoolean(DAILY_CLAIMED, false).apply();
    }

    public static boolean isDailyClaimed() {
        return prefs().getBoolean(DAILY_CLAIMED, false);
    }

    public static void setDailyClaimed(boolean claimed) {
        putBoolean(DAILY_CLAIMED, claimed);
    }

    public static boolean isTodayClaimed() {
        return isDailyClaimed();
    }

    public static void setTodayClaimed(boolean claimed) {
        setDailyClaimed(claimed);
    }

    /** The fifth card (index 4) is claimed; once the day is -2 the reward stays over. */
    public static boolean isDailyFinished() {
        int day = getSignInDay();
        return day == -2 || (day == 4 && isDailyClaimed());
    }

    /** Records today as the date of the last claim. */
    public static void signIn() {
        prefs().edit().putString(DAILY_DATE, TimeUtil.getToday()).apply();
    }

    /** The date of the last claim, today before any claim. */
    public static String getLastDate() {
        return prefs().getString(DAILY_DATE, TimeUtil.getToday());
    }

    // Rewarded ads: a count per day and a cooldown since the last ad

    /** No ad count was recorded today yet: this is the day's first launch. */
    public static boolean isFirstLaunch() {
        return !TimeUtil.getToday().equals(prefs().getString(AD_COUNT_DATE, ""));
    }

    /** Ads watched today. */
    public static int getAdCount() {
        return isFirstLaunch() ? 0 : prefs().getInt(AD_COUNT, 0);
    }

    public static void addAdCount() {
        prefs().edit().putInt(AD_COUNT, getAdCount() + 1)
                .putString(AD_COUNT_DATE, TimeUtil.getToday()).apply();
    }

    /** Starts the count again at 0 on a new day. */
    public static void initAdCount() {
        if (isFirstLaunch()) {
            prefs().edit().putInt(AD_COUNT, 0).putString(AD_COUNT_DATE, TimeUtil.getToday()).apply();
        }
    }

    /** Starts the count again at 0 on a new day; the day's limit is the caller's to check. */
    public static void resetAdCount(int limit) {
        initAdCount();
    }

    /** Time left in the cooldown; 0 or less once it is over, or when no ad was watched yet. */
    public static long getAdRemainTime(long intervalMs) {
        long last = prefs().getLong(AD_TIME, 0L);
        return last == 0L ? 0L : intervalMs - (System.currentTimeMillis() - last);
    }

    /** Marks now as the time of the last ad. */
    public static void resetAdTimer() {
        prefs().edit().putLong(AD_TIME, System.currentTimeMillis()).apply();
    }

    /** Starts the cooldown of intervalMs again from now. */
    public static void restartAdTimer(long intervalMs) {
        resetAdTimer();
    }

    /** Called every second; the cooldown is measured from the stored time, so nothing moves here. */
    public static void updateAdTimer() {
    }
}
