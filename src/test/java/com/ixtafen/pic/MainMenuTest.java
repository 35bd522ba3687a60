/*
 * Robolectric tests drive the main menu activity and the smaller screens it opens, by clicking
 * views and then reading views, stored game data, toasts, dialogs and started intents. Each test
 * builds its own activity, either through open() or Robolectric.buildActivity, after ThreadUtils
 * has been initialised with the application. The settle helper shared with GameTest is called
 * between an action and the checks that depend on it.
 */
package com.ixtafen.pic;

import static com.ixtafen.pic.GameTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtafen.pic.activity.PrivacyPolicyActivity;
import com.ixtafen.pic.activity.TermActivity;
import com.ixtafen.pic.activity.TestActivity;
import com.ixtafen.pic.activity.base.MainActivity;
import com.ixtafen.pic.activity.main.AppLinkActivity;
import com.ixtafen.pic.activity.main.InviteActivity;
import com.ixtafen.pic.activity.shop.ShopActivity;
import com.ixtafen.pic.dialog.CoinDialog;
import com.ixtafen.pic.dialog.DailyRewardDialog;
import com.ixtafen.pic.entity.GameDataInfo;

import lib.core.app.helper.GameData;
import lib.core.util.common.ObjectStore;
import lib.core.util.common.ThreadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1-8, 20 and 21: the main menu and the small screens. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Holds the activity built by the latest open(); a test that calls open() twice replaces it
     * with a fresh instance.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Runs before every test, so ThreadUtils is ready before any activity is built.
        ThreadUtils.init(RuntimeEnvironment.getApplication());
    }

    private void open() {
        // setup() moves the activity through create, start, resume and visible, so its views exist
        // and accept clicks.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // launch; if nothing was started it returns null and this line throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMenuShowsCoinsBannerPulsingPlayAndButtons() {
        open();
        // A fresh run with no stored coins is expected to show a balance of 100.
        assertEquals("100", ((TextView) main.findViewById(R.id.txt_coin_score)).getText().toString());
        for (int id : new int[]{R.id.imv_banner, R.id.lat_menu_shop, R.id.lat_menu_level, R.id.lat_menu_rate,
                R.id.imv_menu_settings, R.id.imv_menu_friends}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // Advancing the main looper by 250 ms starts the play button's pulse, which shrinks scaleX
        // below 1.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(main.findViewById(R.id.imv_menu_play).getScaleX() < 1f);
    }

    @Test
    public void thePolicyDialogStoresAnAcceptAndLeavesADeclineUnaccepted() {
        open();
        // Focus is given by hand because nothing in the test gives the window focus; gaining focus
        // is what shows the policy dialog.
        main.onWindowFocusChanged(true);
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        policy.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(0);
        assertFalse(GameData.isPolicyAccepted());

        // A new activity is built; because the decline left the policy unaccepted, gaining focus
        // shows the dialog again.
        open();
        main.onWindowFocusChanged(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
        assertTrue(GameData.isPolicyAccepted());
    }

    @Test
    public void theDailyRewardOpensByItselfAndAClaimCountsTheCoinsUp() {
        // With the policy already accepted, gaining focus opens the daily reward instead of the
        // policy dialog.
        GameData.setPolicyAccepted(true);
        open();
        main.onWindowFocusChanged(true);
        settle(300);
        DailyRewardDialog daily = (DailyRewardDialog) ShadowDialog.getLatestDialog();
        assertTrue(daily.isShowing());
        ListView list = daily.findViewById(R.id.reward_list);
        Adapter cards = list.getAdapter();
        // Expected amounts for the five days of the streak, in card order.
        String[] amounts = {"+10", "+20", "+40", "+70", "+100"};
        for (int i = 0; i < 5; i++) {
            View card = cards.getView(i, null, list);
            assertEquals(amounts[i], ((TextView) card.findViewById(R.id.text_amount)).getText().toString());
        }

        // Claiming the first card adds 10 to the stored coins at once (100 + 10 = 110), while the
        // menu text changes only later.
        cards.getView(0, null, list).findViewById(R.id.layout_claim).performClick();
        assertEquals(110, GameData.getCoins());
        assertTrue(GameData.isDailyClaimed());
        daily.findViewById(R.id.dialog_close).performClick();
        settle(300);
        // Closing the reward shows the coin dialog; the 6000 ms settle lets its count-up reach 110
        // in the menu.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoinDialog);
        settle(6000);
        assertEquals("110", ((TextView) main.findViewById(R.id.txt_coin_score)).getText().toString());

        // The level button brings back the same reward dialog, and its first card now shows the
        // claimed layout.
        main.findViewById(R.id.lat_menu_level).performClick();
        assertTrue(daily.isShowing());
        assertEquals(View.VISIBLE, cards.getView(0, null, list).findViewById(R.id.layout_claimed).getVisibility());
    }

    /**
     * Writes a streak state into the "game_data" preferences: the day, whether it was claimed, and
     * a date daysAgo days before today. commit() writes synchronously, so the values are stored
     * before open() builds the menu that reads them.
     */
    private void daily(int day, boolean claimed, int daysAgo) {
        RuntimeEnvironment.getApplication().getSharedPreferences("game_data", 0).edit()
                .putInt("daily_day", day).putBoolean("daily_claimed", claimed)
                .putString("daily_date", java.time.LocalDate.now().minusDays(daysAgo).toString()).commit();
        open();
    }

    @Test
    public void theStreakMovesOnNextDayResetsAfterAMissedDayAndEndsAfterDayFive() {
        // Cases traced: day 0 claimed yesterday moves to day 1 and unclaimed; day 2 unclaimed
        // yesterday stays 2; day 2 claimed two days ago, with a day missed, resets to 0; day 4
        // claimed yesterday, the fifth day, becomes -2; -2 stays -2 even five days later.
        daily(0, true, 1);
        assertEquals(1, GameData.getSignInDay());
        assertFalse(GameData.isDailyClaimed());
        daily(2, false, 1);
        assertEquals(2, GameData.getSignInDay());
        daily(2, true, 2);
        assertEquals(0, GameData.getSignInDay());
        daily(4, true, 1);
        assertEquals(-2, GameData.getSignInDay());
        daily(-2, true, 5);
        assertEquals(-2, GameData.getSignInDay());
    }

    @Test
    public void backShowsTheHintFirstAndClosesOnASecondPress() {
        open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (true) and only shows the hint toast; the second press
        // finishes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsStoreTheToggleOpenThePagesResetAndLeave() throws Exception {
        open();
        main.findViewById(R.id.imv_menu_settings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        // One press turns the setting on; reopening settings builds a new dialog whose toggle is
        // checked through the drawable's resource id.
        settings.findViewById(R.id.button_toggle).performClick();
        assertTrue(GameData.isSettingOn());
        main.findViewById(R.id.imv_menu_settings).performClick();
        ImageView toggle = ShadowDialog.getLatestDialog().findViewById(R.id.button_toggle);
        assertEquals(R.drawable.image_setting_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        // The first settings dialog is still used here, so its buttons keep working after another
        // dialog has opened.
        settings.findViewById(R.id.button_agreement).performClick();
        assertEquals(TermActivity.class.getName(), started(main));
        settings.findViewById(R.id.button_privacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), started(main));

        // Sets a level and saves a config so the reset has something to clear: confirming with OK
        // puts the level back to 1 and leaves nothing to load.
        GameData.setLevel(4);
        ObjectStore.save(GameDataInfo.gameConfigPath, new GameDataInfo());
        settings.findViewById(R.id.layout_rate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        assertEquals(1, GameData.getLevel());
        assertNull(ObjectStore.load(main, GameDataInfo.gameConfigPath));

        // Leaving is checked through an intent with the home category.
        settings.findViewById(R.id.layout_cancel).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void thePagesShowTheirTitlesAndTheBackButtonCloses() {
        TermActivity terms = Robolectric.buildActivity(TermActivity.class).setup().get();
        assertEquals("Terms of Use", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        terms.findViewById(R.id.btn_back).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void rateOpensTheStorePage() {
        open();
        main.findViewById(R.id.lat_menu_rate).performClick();
        // Rating opens the market details URI for the app's package.
        assertEquals("market://details?id=com.ixtafen.pic", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theShopOpensShowsTheCoinsAndCloses() {
        open();
        main.findViewById(R.id.lat_menu_shop).performClick();
        assertEquals(ShopActivity.class.getName(), started(main));
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        assertEquals("100 coins", ((TextView) shop.findViewById(R.id.shop_coins)).getText().toString());
        // Without the hasClose extra the close button is GONE and back finishes the shop; the
        // extra is passed as the string "true", not a boolean.
        assertEquals(View.GONE, shop.findViewById(R.id.shop_close).getVisibility());
        shop.onBackPressed();
        assertTrue(shop.isFinishing());

        shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent().putExtra("hasClose", "true")).setup().get();
        shop.findViewById(R.id.shop_close).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void inviteOpensHandsTheLinkOnAndCloses() {
        open();
        main.findViewById(R.id.imv_menu_friends).performClick();
        assertEquals(InviteActivity.class.getName(), started(main));
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        invite.findViewById(R.id.invite_btn).performClick();
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser does, and
        // the shared link sits in that inner intent's EXTRA_TEXT.
        Intent send = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://"));
        invite.findViewById(R.id.closeBtn).performClick();
        assertTrue(invite.isFinishing());
    }

    @Test
    public void theAppLinkHandsOffToTheMenu() {
        AppLinkActivity link = Robolectric.buildActivity(AppLinkActivity.class).setup().get();
        // Setup alone starts the menu and finishes the link activity; no click is needed.
        assertEquals(MainActivity.class.getName(), started(link));
        assertTrue(link.isFinishing());
    }

    @Test
    public void theTestScreenFadesPlayAndBackAsksBeforeExit() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // A repeat count of -1 is Animation.INFINITE, so the play button's fade never stops.
        assertEquals(-1, test.findViewById(R.id.imv_menu_play).getAnimation().getRepeatCount());
        test.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer keeps the screen open; the positive one finishes it.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(0);
        assertFalse(test.isFinishing());
        test.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
        assertTrue(test.isFinishing());
    }
}
