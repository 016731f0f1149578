/*
 * Drives the level select screen, reached from the main menu through start on cleared preferences.
 * The tests cover a horizontal drag that begins on a level button, the back button and escape, and
 * taps on a locked level and an open one.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.dorroto.candy.blast.legend.HeadlessGame;
import com.dorroto.candy.blast.legend.level.LevelManager;
import com.mivinia.common.BaseGame;

import org.junit.Before;
import org.junit.Test;

import static com.dorroto.candy.blast.legend.HeadlessGame.input;
import static com.dorroto.candy.blast.legend.HeadlessGame.onGdx;
import static com.dorroto.candy.blast.legend.HeadlessGame.run;
import static com.dorroto.candy.blast.legend.screens.Ui.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LevelSelectTest {

    @Before
    public void atLevelSelect() {
        Ui.toMainMenu();
        HeadlessGame.clearPreferences();
        Ui.tapOn("start");
        Ui.waitScreen(LevelSelectScreen.class);
    }

    @Test
    public void swipeFromALevelButtonTurnsThePageAndOpensNoLevel() {
        Vector2 c = Ui.centre("1");
        // Stage y grows upward while touch y grows downward. The code takes the screen as 1280
        // high, so a centre at y 1000 becomes touch y 280.
        int y = (int) (1280 - c.y);
        run(() -> input.touchDown((int) c.x, y, 0, 0));
        // Twelve steps of 40 drag the touch 480 to the left, with a pause between steps so frames
        // run during the drag.
        for (int dx = 40; dx <= 480; dx += 40) {
            int x = (int) c.x - dx;
            run(() -> input.touchDragged(x, y, 0));
            HeadlessGame.sleep(20);
        }
        run(() -> input.touchUp((int) c.x - 480, y, 0, 0));
        // Pages count from 0, so page 1 is the second page and its indicator is the one that must
        // be selected.
        HeadlessGame.waitFor("page 1", 3, () -> (Integer) field(field(screen(), "levelScroll"), "currentPage") == 1);
        Object[] indicators = onGdx(() -> (Object[]) field(screen(), "pageIndicators"));
        assertEquals(true, field(indicators[1], "selected"));
        assertEquals(false, field(indicators[0], "selected"));
        // The extra wait gives a stray level open time to show; the screen must still be level
        // select.
        HeadlessGame.sleep(300);
        assertTrue(onGdx(LevelSelectTest::screen) instanceof LevelSelectScreen);
    }

    @Test
    public void backButtonAndEscapeReturnToTheMainMenu() {
        Ui.tapOn("backBtn");
        assertSame(MainMenuScreen.currentInstance, onGdx(LevelSelectTest::screen));
        Ui.tapOn("start");
        Ui.waitScreen(LevelSelectScreen.class);
        HeadlessGame.key(Keys.ESCAPE);
        assertSame(MainMenuScreen.currentInstance, onGdx(LevelSelectTest::screen));
    }

    @Test
    public void anOpenLevelOpensThroughLoadingALockedOneTakesNoTap() {
        Ui.tapOn("2");
        // Level 2 is locked after the cleared preferences, so tapping it must change nothing.
        HeadlessGame.sleep(100);
        assertTrue("locked level 2 opened", onGdx(LevelSelectTest::screen) instanceof LevelSelectScreen);
        Ui.tapOn("1");
        // Checked at once: level 1 goes through the loading screen before the game screen.
        assertTrue(onGdx(LevelSelectTest::screen) instanceof LoadingScreen);
        Ui.waitScreen(GameScreen.class);
        assertEquals(1, (int) onGdx(() -> LevelManager.getInstance().getCurrentLevel().getNumber()));
    }

    private static Object screen() {
        return BaseGame.instance.getScreen();
    }
}
