/*
 * Opens level 1 from the main menu on cleared preferences and checks pausing. It covers the pause
 * button and play, escape twice, and the main button, which leads to level select. Pausing counts
 * only when the pause menu is visible and the stage reports paused at the same time.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.Input.Keys;
import com.dorroto.candy.blast.legend.HeadlessGame;
import com.dorroto.candy.blast.legend.actor.PauseMenu;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.mivinia.common.BaseGame;

import org.junit.Before;
import org.junit.Test;

import static com.dorroto.candy.blast.legend.HeadlessGame.onGdx;
import static com.dorroto.candy.blast.legend.HeadlessGame.run;
import static com.dorroto.candy.blast.legend.screens.Ui.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PauseMenuTest {

    @Before
    public void inLevelOne() {
        Ui.toMainMenu();
        HeadlessGame.clearPreferences();
        run(() -> {
            // The level's assets are loaded before its screen is built.
            Assets.getInstance().loadLevel(1);
            BaseGame.instance.setScreen(new GameScreen(1));
        });
        Ui.waitScreen(GameScreen.class);
    }

    /**
     * Both checks must agree: a visible menu over a running stage fails, and so does the reverse.
     */
    private static void assertPaused(boolean paused) {
        assertEquals("pause menu shown", paused, onGdx(() -> PauseMenu.instance.isVisible()));
        assertEquals("game paused", paused, onGdx(() -> GameScreen.instance.stage.isPaused()));
    }

    @Test
    public void pauseButtonPausesAndPlayResumes() {
        Ui.tapOn("btnPause");
        assertPaused(true);
        assertEquals("Game Paused", onGdx(() -> field(field(PauseMenu.instance, "pauseLabel"), "text")));
        Ui.tapOn("btnPlay");
        assertPaused(false);
    }

    @Test
    public void escapePausesAndResumes() {
        HeadlessGame.key(Keys.ESCAPE);
        assertPaused(true);
        // The same key toggles, so a second escape resumes play.
        HeadlessGame.key(Keys.ESCAPE);
        assertPaused(false);
    }

    @Test
    public void mainButtonGoesToLevelSelect() {
        Ui.tapOn("btnPause");
        Ui.tapOn("mainbtn");
        assertTrue(onGdx(() -> BaseGame.instance.getScreen()) instanceof LevelSelectScreen);
    }
}
