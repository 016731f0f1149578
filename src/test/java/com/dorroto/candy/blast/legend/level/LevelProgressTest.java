/*
 * Checks, in one run of the headless game on cleared preferences, that saved level progress keeps
 * the best result and the furthest unlock. Level 2 is saved first with 3 stars and 900 points,
 * then with a worse 1 star and 100. Unlocks are repeated from levels 2, 1 and the last level, 36.
 * After loadLevels the test expects the better result, level 3 open and 4 locked, the current
 * level still 2, and unlockedLevel held at 3.
 */
package com.dorroto.candy.blast.legend.level;

import com.badlogic.gdx.Preferences;
import com.mivinia.common.core.GameApp;
import org.junit.Test;

import static com.dorroto.candy.blast.legend.HeadlessGame.clearPreferences;
import static com.dorroto.candy.blast.legend.HeadlessGame.run;
import static org.junit.Assert.*;

public class LevelProgressTest {

    @Test
    public void progressSurvivesLoadLevels() {
        clearPreferences();
        run(() -> {
            LevelManager levels = LevelManager.getInstance();
            levels.loadLevels();
            assertFalse(levels.getLevel(1).isLocked());
            assertTrue(levels.getLevel(2).isLocked());
            levels.setCurrentLevel(2);
            Level two = levels.getLevel(2);
            two.setStars(3);
            two.setScore(900);
            levels.save();
            levels.unlockNext();
            two.setStars(1);
            two.setScore(100);
            levels.save();
            levels.setCurrentLevel(1);
            levels.unlockNext();
            levels.setCurrentLevel(2);
            levels.loadLevels();
            assertEquals("best stars kept", 3, two.getStarCount());
            assertEquals(900, GameApp.getPreferences().getInteger("level2_score"));
            assertFalse("unlocking level 2 again keeps 3 open", levels.getLevel(3).isLocked());
            assertTrue(levels.getLevel(4).isLocked());
            assertEquals(2, levels.getCurrentLevel().getNumber());
            // Level 36 has no next level, so unlocking from it must leave unlockedLevel at 3.
            levels.setCurrentLevel(36);
            assertFalse(levels.hasNextLevel());
            levels.unlockNext();
            Preferences prefs = GameApp.getPreferences();
            assertEquals(3, prefs.getInteger("unlockedLevel"));
        });
    }
}
