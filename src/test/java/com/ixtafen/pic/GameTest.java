/*
 * Drives the word-puzzle screen end to end under Robolectric: each test sets GameData state, opens
 * GameActivity through an ActivityController, taps letter boxes and hint rows as a player would,
 * and asserts on views, dialogs, started intents and the stored coins and level. The helpers build
 * on one another: open starts the activity and settles, box finds a letter box across the two rows
 * of a list, tap clicks and settles, type taps pool letters for a word, and hint opens the hint
 * dialog and clicks a row by title. Robolectric gives each test fresh preferences, so stored state
 * starts at GameData's defaults of 100 coins and level 1.
 */
package com.ixtafen.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.TaskActiveListener;
import com.ixtafen.pic.activity.base.MainActivity;
import com.ixtafen.pic.activity.game.GameActivity;
import com.ixtafen.pic.activity.shop.ShopActivity;
import com.ixtafen.pic.dialog.ImageDialog;
import com.ixtafen.pic.dialog.MessageDialog;
import com.ixtafen.pic.dialog.RateDialog;
import com.ixtafen.pic.dialog.TrophyDialog;
import com.ixtafen.pic.ui.game.RoundRectImageView;

import lib.core.app.helper.GameData;
import lib.core.util.common.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 9-19: the game screen, level 1 being SUNHAT (sun + hat). */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Kept so close can tear down whatever activity the test left open; open replaces both on
     * every call.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void init() {
        ThreadUtils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        // Skipped when the test already destroyed the activity itself, so teardown never drives
        // its lifecycle a second time.
        if (controller != null && !game.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the test
        // touches its views.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        // Focus is given by hand and queued work is run once, so anything the screen starts on
        // focus is in place before the test looks.
        game.onWindowFocusChanged(true);
        settle(0);
    }

    private void open() {
        open(null);
    }

    /** Lets the app's timers and threads run for ms, handling their messages as they come. */
    static void settle(long ms) {
        // Each pass runs what is queued on the main looper, then sleeps real time so the app's
        // background threads can finish and post back; with ms = 0 the do-while still makes one
        // pass and sleeps 0 ms.
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            try {
                // At most 20 ms per pass, so settle(1500) makes about 75 passes and picks up
                // posted work soon after it arrives.
                Thread.sleep(Math.min(20, ms));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        // A last pass handles whatever was posted during the final sleep.
        ShadowLooper.idleMainLooper();
    }

    private RoundRectImageView box(int listId, int index) {
        ViewGroup list = game.findViewById(listId);
        // Lists keep their boxes in two child rows, and an index past the first row's count
        // continues into the second; e.g. with 7 boxes in the first row, index 9 is child 2 of the
        // second row.
        ViewGroup first = (ViewGroup) list.getChildAt(0);
        return (RoundRectImageView) (index < first.getChildCount() ? first.getChildAt(index)
                : ((ViewGroup) list.getChildAt(1)).getChildAt(index - first.getChildCount()));
    }

    private void tap(int listId, int index) {
        box(listId, index).performClick();
        settle(0);
    }

    private int poolIndexOf(String letter) {
        // Scans the 13 pool boxes and skips hidden ones; a result of -1 makes the following box
        // lookup return null, so tap fails with an exception.
        for (int i = 0; i < 13; i++) {
            RoundRectImageView box = box(R.id.question_list_view, i);
            if (letter.equals(box.getText()) && box.getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            tap(R.id.question_list_view, poolIndexOf(String.valueOf(c)));
        }
    }

    private String answer() {
        StringBuilder text = new StringBuilder();
        // Joins the six answer slots; empty slots add nothing, which is why a partial answer reads
        // as just its letters, e.g. SU, or TANUS with a gap in the middle.
        for (int i = 0; i < 6; i++) {
            text.append(box(R.id.answer_list_view, i).getText());
        }
        return text.toString();
    }

    private List<String> pool() {
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            RoundRectImageView box = box(R.id.question_list_view, i);
            // Hidden and empty boxes are left out and the letters are sorted, so two pools compare
            // as multisets whatever their box order.
            if (box.getVisibility() == View.VISIBLE && !box.getText().isEmpty()) {
                letters.add(box.getText());
            }
        }
        Collections.sort(letters);
        return letters;
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private void hint(String title) {
        // Index 13 is the box after the 13 pool letters and opens the hint dialog; a row is
        // matched by its title text, and a missing title fails the test.
        tap(R.id.question_list_view, 13);
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.help_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.help_title)).getText().toString())) {
                row.performClick();
                settle(0);
                return;
            }
        }
        fail("no hint " + title);
    }

    private TrophyDialog solve() {
        return solve("SUNHAT");
    }

    private TrophyDialog solve(String word) {
        type(word);
        // The latest dialog is taken after the first pause, once the win has been handled, and a
        // second pause follows before the caller uses it.
        settle(1500);
        TrophyDialog trophy = (TrophyDialog) ShadowDialog.getLatestDialog();
        settle(1500);
        return trophy;
    }

    @Test
    public void playFromTheMenuSolvesTheLevelAndBuildsTheNextInPlace() {
        // The menu's play button starts the game; that started intent is then opened through the
        // controller, so the test follows the real launch path.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imv_menu_play).performClick();
        open(shadowOf(main).getNextStartedActivity());
        assertEquals("Level1", text(R.id.level_text));
        assertNotNull(((android.widget.ImageView) game.findViewById(R.id.panel_image_1)).getDrawable());
        assertEquals(13, pool().size());

        TrophyDialog trophy = solve();
        // Solving level 1 moves the level to 2 and coins from the default 100 to 110, an award of
        // 10.
        assertEquals(2, GameData.getLevel());
        assertEquals(110, GameData.getCoins());
        assertTrue(trophy.isShowing());
        assertEquals("SUNHAT", ((TextView) trophy.findViewById(R.id.text_message)).getText().toString());

        // Continue closes the trophy and rebuilds the board for level 2 in the same activity, with
        // all six answer slots empty.
        trophy.findViewById(R.id.layout_continue).performClick();
        settle(300);
        assertFalse(trophy.isShowing());
        assertEquals("Level2", text(R.id.level_text));
        assertEquals("", answer().trim());
    }

    @Test
    public void solvingTheLastPuzzleShowsItAgain() {
        // At level 752 solving leaves the stored level at 752, and Continue shows the same puzzle
        // again.
        GameData.setLevel(752);
        open();
        assertEquals("Level752", text(R.id.level_text));
        TrophyDialog trophy = solve("BEEHIVE");
        assertEquals("BEEHIVE", ((TextView) trophy.findViewById(R.id.text_message)).getText().toString());
        trophy.findViewById(R.id.layout_continue).performClick();
        settle(300);
        assertEquals("Level752", text(R.id.level_text));
        assertEquals(752, GameData.getLevel());
    }

    @Test
    public void wrongAnswerFlashesRedAndATappedSlotGivesItsLetterBack() {
        open();
        // TAHNUS uses SUNHAT's letters in the wrong order; after 600 ms the answer row shows the
        // wrong-answer colour and the level is not advanced.
        type("TAHNUS");
        settle(600);
        assertEquals(game.getColor(R.color.game_answer_row_wrong),
                ((ColorDrawable) game.findViewById(R.id.answer_list_view).getBackground()).getColor());
        assertEquals(1, GameData.getLevel());

        // Tapping slot 2, the H, takes it out of the answer, leaving TANUS and the normal row
        // colour.
        tap(R.id.answer_list_view, 2);
        assertEquals("TANUS", answer());
        assertEquals(game.getColor(R.color.game_answer_row),
                ((ColorDrawable) game.findViewById(R.id.answer_list_view).getBackground()).getColor());
        // The letter goes back to the pool box it came from, and the next tap fills the free slot.
        RoundRectImageView back = box(R.id.question_list_view, poolIndexOf("H"));
        assertEquals("H", back.getText());
        tap(R.id.question_list_view, poolIndexOf("H"));
        assertEquals("TAHNUS", answer());
    }

    @Test
    public void theBoardSurvivesLeavingAndReopening() {
        open();
        // Two typed letters and a paid hint are made before the activity is destroyed; reopening
        // must bring back the placed letters, the 11 pool letters left (13 minus 2) and the
        // revealed picture name.
        type("SU");
        hint("Name picture 1");
        controller.pause().stop().destroy();

        open();
        assertEquals("SU", answer());
        assertEquals(11, pool().size());
        assertEquals("sun", text(R.id.panel_desc_1));
    }

    @Test
    public void aRevealedLetterThatCompletesTheWordWins() {
        open();
        String wrong = null;
        // Every pool letter outside SUNHAT is checked and the last one found is kept, so the
        // answer gets one wrong letter followed by UNHAT.
        for (String letter : pool()) {
            if (!"SUNHAT".contains(letter)) {
                wrong = letter;
            }
        }
        type(wrong + "UNHAT");
        settle(600);
        // Revealing a letter here completes the word, and the test expects the trophy and level 2,
        // the same as a typed win.
        hint("Reveal a letter");
        settle(1500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TrophyDialog);
        assertEquals(2, GameData.getLevel());
    }

    @Test
    public void hintsArePaidInCoinsAndTooFewCoinsOpensTheShop() {
        open();
        // Four hints take coins from 100 to 10.
        hint("Name picture 1");
        assertEquals("sun", text(R.id.panel_desc_1));
        hint("Name picture 2");
        assertEquals("hat", text(R.id.panel_desc_2));
        hint("Reveal a letter");
        assertEquals("S", box(R.id.answer_list_view, 0).getText());
        hint("Remove a wrong letter");
        assertEquals(11, pool().size());
        assertEquals(10, GameData.getCoins());

        // With 10 coins the answer hint is refused: coins stay at 10 and the shop opens with
        // hasClose set to "true".
        hint("Show the answer");
        assertEquals(10, GameData.getCoins());
        Intent shop = shadowOf(game).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("true", shop.getStringExtra("hasClose"));

        // With 60 coins the same hint goes through and costs exactly 60, leaving 0 and the answer
        // text shown.
        GameData.setCoins(60);
        hint("Show the answer");
        assertEquals(0, GameData.getCoins());
        assertEquals(View.VISIBLE, game.findViewById(R.id.answer_text).getVisibility());
        assertEquals("SUNHAT", text(R.id.answer_text));
    }

    @Test
    public void shareRendersTheBoardOrSaysFacebookIsMissing() {
        open();
        // With no Facebook app installed, the share hint ends in a message dialog saying so.
        hint("Ask friends (share)");
        settle(1500);
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message instanceof MessageDialog);
        assertTrue(((TextView) message.findViewById(R.id.text_message)).getText().toString()
                .contains("Facebook isn't installed"));

        // Registering a PackageInfo for that package through the shadow package manager makes the
        // same hint start a chooser wrapping an ACTION_SEND of a PNG image.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(game.getPackageManager()).installPackage(facebook);
        hint("Ask friends (share)");
        settle(1500);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
    }

    @Test
    public void retryDrawsANewPoolKeepingRevealedLettersAndRefreshKeepsPlacements() {
        open();
        // After a revealed S and a typed U, retry keeps only the revealed S and puts U back, so
        // the pool has 13 minus 1 = 12 letters.
        hint("Reveal a letter");
        type("U");
        game.findViewById(R.id.retry_button).performClick();
        settle(0);
        assertEquals("S", answer());
        assertEquals(12, pool().size());

        type("U");
        List<String> before = pool();
        // Refresh after typing U again keeps SU placed and leaves the sorted pool exactly as it
        // was.
        game.findViewById(R.id.refresh_board).performClick();
        settle(0);
        assertEquals("SU", answer());
        assertEquals(before, pool());
    }

    @Test
    public void aTappedPictureOpensLargeAndCloses() {
        open();
        game.findViewById(R.id.panel_image_1).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image instanceof ImageDialog);
        assertTrue(image.isShowing());
        image.findViewById(R.id.dialog_image).performClick();
        assertFalse(image.isShowing());

        // The second picture reopens the same ImageDialog instance, and both the image and the
        // cancel button close it.
        game.findViewById(R.id.panel_image_2).performClick();
        assertTrue(image.isShowing());
        image.findViewById(R.id.button_cancel).performClick();
        assertFalse(image.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWidePictureIsScaledToFillItsFrame() {
        // A 200x100 bitmap, left half red and right half blue, is drawn into a 300x300 view.
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(wide).drawRect(100, 0, 200, 100, blue);
        RoundRectImageView view = new RoundRectImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(wide);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        Bitmap shown = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The picture fills the inset square: red on the left, blue on the right, down to the bottom.
        assertEquals(Color.RED, shown.getPixel(100, 250));
        assertEquals(Color.BLUE, shown.getPixel(200, 250));
    }

    @Test
    public void theRateDialogShowsOnceAtLevelThree() {
        // Opening at level 3 shows the rate dialog with five children in its rating view; Continue
        // closes it and opens a store page whose URL ends in the app's details id.
        GameData.setLevel(3);
        open();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        assertEquals(5, ((ViewGroup) rate.findViewById(R.id.rate_view)).getChildCount());
        rate.findViewById(R.id.layout_continue).performClick();
        assertFalse(rate.isShowing());
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().endsWith("details?id=com.ixtafen.pic"));
        controller.pause().stop().destroy();

        open();
        // After reopening, the latest dialog is still the first rate dialog, so no second one was
        // shown.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRewardedAdFromThePanelAddsItsCoins() {
        open();
        // 1300 ms after opening, the reward panel is visible offering +40.
        settle(1300);
        View panel = game.findViewById(R.id.reward_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("+40", text(R.id.reward_text));

        // The click counts one ad, and regaining focus stands for the return from the video; after
        // 3 s coins are 100 + 40 = 140, and later the panel shows a countdown starting 00:00:.
        panel.performClick();
        assertEquals(1, GameData.getAdCount());
        game.onWindowFocusChanged(true);
        settle(3000);
        assertEquals(140, GameData.getCoins());
        settle(1200);
        assertTrue(text(R.id.reward_text).startsWith("00:00:"));
    }

    @Test
    public void anOfferTasksCoinsAreCreditedWhenThePlayerIsBack() throws Exception {
        open();
        // The SDK's static taskListener is read by reflection and fired with 25 coins; losing and
        // regaining focus stands for the player coming back, after which coins and the coin label
        // read 125.
        Field listener = SDKAgent.class.getDeclaredField("taskListener");
        listener.setAccessible(true);
        ((TaskActiveListener) listener.get(null)).onReward(game, 25);
        game.onWindowFocusChanged(false);
        game.onWindowFocusChanged(true);
        settle(3000);
        assertEquals(125, GameData.getCoins());
        assertEquals("125", text(R.id.coin_text));
    }

    @Test
    public void noRewardPanelOnceTheDailyLimitIsReached() {
        // Three ads counted today before opening keep the reward panel hidden even after the 1300
        // ms wait.
        GameData.addAdCount();
        GameData.addAdCount();
        GameData.addAdCount();
        open();
        settle(1300);
        assertTrue(game.findViewById(R.id.reward_panel).getVisibility() != View.VISIBLE);
    }

    @Test
    public void theTrophyVideoDoublesTheCoinsAndCloseSkipsWithoutThem() {
        open();
        TrophyDialog trophy = solve();
        // Solving gives 110, and the trophy's video button brings it to 120, another 10 on top of
        // the award.
        trophy.findViewById(R.id.button_ad).performClick();
        settle(300);
        assertEquals(120, GameData.getCoins());
        assertEquals("Level2", text(R.id.level_text));

        // Replaying level 1: closing the trophy adds only the plain award, 120 + 10 = 130, and
        // still moves on to level 2.
        GameData.setLevel(1);
        controller.pause().stop().destroy();
        open();
        trophy = solve();
        trophy.findViewById(R.id.button_close).performClick();
        settle(300);
        assertFalse(trophy.isShowing());
        assertEquals(130, GameData.getCoins());
        assertEquals("Level2", text(R.id.level_text));
    }

    @Test
    public void theTrophyTranslateButtonShowsTheWordsTranslation() {
        open();
        TrophyDialog trophy = solve();
        // Translate opens a second dialog showing the word; its own translate button starts an
        // ACTION_VIEW whose URL contains the word in lower case.
        trophy.findViewById(R.id.button_translate).performClick();
        Dialog translate = ShadowDialog.getLatestDialog();
        assertNotSame(trophy, translate);
        assertEquals("SUNHAT", ((TextView) translate.findViewById(R.id.translate_word)).getText().toString());
        translate.findViewById(R.id.button_translate).performClick();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("sunhat"));
    }

    @Test
    public void theCoinButtonOpensTheShopAndBackReturnsToTheMenu() {
        open();
        // The coin button starts the shop, and back on the game screen finishes the activity.
        game.findViewById(R.id.shop_button).performClick();
        assertEquals(ShopActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
