/*
 * Starts at the main menu and checks two of its buttons. Start must open level select on the page
 * of the saved level, and the sound toggle must flip its icon and the saved setting together.
 */
package com.dorroto.candy.blast.legend.screens;

import com.dorroto.candy.blast.legend.HeadlessGame;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.mivinia.common.BaseGame;
import com.mivinia.common.prefs.PrefsManager;

import org.junit.Before;
import org.junit.Test;

import static com.dorroto.candy.blast.legend.HeadlessGame.onGdx;
import static com.dorroto.candy.blast.legend.HeadlessGame.run;
import static com.dorroto.candy.blast.legend.screens.Ui.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MainMenuTest {

    @Before
    public void atTheMainMenu() {
        Ui.toMainMenu();
    }

    @Test
    public void startOpensLevelSelectAtThePageOfTheSavedLevel() {
        // With level 20 saved, the test expects page index 2 of the four pages, with only that
        // page's indicator selected.
        run(() -> PrefsManager.getPreferences().putInteger("currLevel", 20));
        Ui.tapOn("start");
        Ui.waitScreen(LevelSelectScreen.class);
        HeadlessGame.waitFor("page 2", 3, () -> (Integer) field(field(BaseGame.instance.getScreen(), "levelScroll"), "currentPage") == 2);
        Object[] indicators = onGdx(() -> (Object[]) field(BaseGame.instance.getScreen(), "pageIndicators"));
        for (int i = 0; i < 4; i++) {
            assertEquals("indicator " + i, i == 2, field(indicators[i], "selected"));
        }
    }

    @Test
    public void soundButtonFlipsItsIconAndTheSavedSetting() {
        // The first tap must turn sound off and the second turn it on; the icon shows soundon
        // while sound is off and soundoff while it is on.
        for (boolean on : new boolean[] {false, true}) {
            Ui.tapOn("btnSound");
            Object button = onGdx(() -> field(MainMenuScreen.currentInstance, "soundButton"));
            assertSame("icon with sound " + on, onGdx(() -> Assets.getInstance().getRegion(on ? "soundoff" : "soundon")),
                    onGdx(() -> field(button, "region")));
            // The default is the opposite of the expected value, so a missing key fails as well.
            assertEquals(on, onGdx(() -> PrefsManager.getPreferences().getBoolean("SoundOn", !on)));
        }
    }
}
