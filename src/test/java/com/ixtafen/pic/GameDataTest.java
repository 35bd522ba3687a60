/*
 * Checks, on Robolectric's application Context, the rewarded-ad bookkeeping in GameData (a
 * cooldown measured from a stored timestamp and a per-day count keyed by date) and that
 * ObjectStore round-trips a saved board through serialisation until FileUtils.delete removes the
 * file.
 */
package com.ixtafen.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtafen.pic.entity.GameDataInfo;
import com.ixtafen.pic.entity.ui.ImageBoxObj;

import lib.core.app.helper.GameData;
import lib.core.util.common.FileUtils;
import lib.core.util.common.ObjectStore;
import lib.core.util.common.ThreadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;

/** The rules the rewarded ads and the saved board rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    @Before
    public void start() {
        // GameData and ObjectStore.save reach SharedPreferences and the files dir through
        // ThreadUtils.getContext, so the Context has to be set before every test.
        ThreadUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void adsWaitOutTheCooldownAndTheCountStartsAgainOnANewDay() {
        // With no ad_time stored yet, getAdRemainTime returns 0, so a fresh install starts with no
        // cooldown.
        assertTrue(GameData.getAdRemainTime(30000) <= 0);
        GameData.resetAdTimer();
        long left = GameData.getAdRemainTime(30000);
        // Just after resetAdTimer the remainder is the interval minus a few elapsed milliseconds,
        // e.g. 30000 - 5 = 29995, inside the bound.
        assertTrue(left > 29000 && left <= 30000);

        GameData.addAdCount();
        GameData.addAdCount();
        GameData.addAdCount();
        assertEquals(3, GameData.getAdCount());
        // resetAdCount only clears the count on a new day; the stored date is today, so the count
        // stays 3.
        GameData.resetAdCount(3);
        assertEquals(3, GameData.getAdCount());

        // Back-dating ad_count_date to yesterday stands in for a change of day, and commit writes
        // it before the next read.
        RuntimeEnvironment.getApplication().getSharedPreferences("game_data", 0).edit()
                .putString("ad_count_date", LocalDate.now().minusDays(1).toString()).commit();
        assertTrue(GameData.isFirstLaunch());
        // getAdCount reports 0 on the new day without touching the stored count of 3.
        assertEquals(0, GameData.getAdCount());
    }

    @Test
    public void theSavedBoardComesBackAndIsGoneOnceDeleted() {
        GameDataInfo board = new GameDataInfo();
        board.setWord("SUNHAT");
        board.getMapAnswer().put(0, 7);
        ImageBoxObj box = new ImageBoxObj();
        box.setText("S");
        box.setRight(true);
        ArrayList<ImageBoxObj> boxes = new ArrayList<>();
        boxes.add(box);
        board.setAnswerBoxs(boxes);
        // save resolves the files dir through ThreadUtils.getContext while load is handed the
        // Context; here both are the same application, so the same file is read back.
        ObjectStore.save(GameDataInfo.gameConfigPath, board);

        GameDataInfo loaded = (GameDataInfo) ObjectStore.load(RuntimeEnvironment.getApplication(), GameDataInfo.gameConfigPath);
        assertEquals("SUNHAT", loaded.getWord());
        assertEquals(Integer.valueOf(7), loaded.getMapAnswer().get(0));
        assertEquals("S", loaded.getAnswerBoxs().get(0).getText());
        assertTrue(loaded.getAnswerBoxs().get(0).isRight());

        FileUtils.delete(GameDataInfo.gameConfigPath);
        // After the delete, load finds no file and returns null rather than throwing.
        assertNull(ObjectStore.load(RuntimeEnvironment.getApplication(), GameDataInfo.gameConfigPath));
    }
}
