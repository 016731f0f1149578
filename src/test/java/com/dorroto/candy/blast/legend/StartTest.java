/*
 * Checks that the game's first screen is the splash screen and that the main menu follows it
 * within six seconds, no sooner than 1.5 seconds later.
 */
package com.dorroto.candy.blast.legend;

import com.mivinia.common.BaseGame;
import com.dorroto.candy.blast.legend.screens.MainMenuScreen;
import com.dorroto.candy.blast.legend.screens.SplashScreen;

import org.junit.Test;

import static com.dorroto.candy.blast.legend.HeadlessGame.onGdx;
import static com.dorroto.candy.blast.legend.HeadlessGame.waitFor;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @Test
    public void theGameOpensTheSplashThenTheMainMenu() {
        HeadlessGame.start();
        waitFor("a first screen", 5, () -> BaseGame.instance.getScreen() != null);
        assertTrue(onGdx(() -> BaseGame.instance.getScreen()) instanceof SplashScreen);
        // Timed from when the test first saw the splash, which is at or after its appearance.
        long shown = System.currentTimeMillis();
        waitFor("the main menu", 6, () -> BaseGame.instance.getScreen() instanceof MainMenuScreen);
        long after = System.currentTimeMillis() - shown;
        assertTrue("main menu after " + after + " ms", after > 1500);
    }
}
