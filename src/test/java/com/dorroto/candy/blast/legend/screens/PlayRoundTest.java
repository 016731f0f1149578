/*
 * Plays rounds of the chain game in the headless game by reaching into its private state.
 * Reflection helpers read and write fields. open starts a level and waits until the chain has
 * rolled in. shoot recolours the chain and the cannon's ball and taps the chain's front, so each
 * test sets exactly the colours it needs. The tests then check bursts and score, ending a round by
 * passing or failing, cannon movement by level type, two chains, and star counts from combo
 * numbers.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dorroto.candy.blast.legend.actor.BallActor;
import com.dorroto.candy.blast.legend.actor.FailScreen;
import com.dorroto.candy.blast.legend.actor.PassScreen;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.dorroto.candy.blast.legend.board.ChainBoard;
import com.dorroto.candy.blast.legend.level.Level;
import com.dorroto.candy.blast.legend.level.LevelManager;
import com.mivinia.common.BaseGame;
import com.mivinia.common.core.GameApp;
import java.util.Map;
import org.junit.Test;

import static com.dorroto.candy.blast.legend.HeadlessGame.*;
import static org.junit.Assert.*;

public class PlayRoundTest {

    /**
     * The cast is unchecked, so a wrong type fails only where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        return (T) Ui.field(o, name);
    }

    /**
     * Writes a private field through the same lookup get uses; access errors become test failures.
     */
    static void set(Object o, String name, Object value) {
        try {
            Ui.declared(o, name).set(o, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static ShooterGroup game() {
        return GameScreen.instance.stage;
    }

    static ChainBoard row(int i) {
        return ((ChainBoard[]) get(game(), "rows"))[i];
    }

    static Array<BallActor> tiles(int i) {
        return get(row(i), "tiles");
    }

    static void open(int n) {
        start();
        waitFor("the splash to end", 6, () -> !(BaseGame.instance.getScreen() instanceof SplashScreen));
        run(() -> {
            Timer.instance().clear(); // the tasks of an unfinished round outlive its screen
            LevelManager.getInstance().loadLevels();
            Assets.getInstance().loadLevel(n);
            BaseGame.instance.setScreen(new GameScreen(n));
        });
        waitFor("the chain to roll in", 10, () -> game().inputEnabled);
    }

    /** Colours the chain (its two front balls: front), and the cannon's ball; fires it at the front. */
    static BallActor shoot(int shot, int rest, int front) {
        float[] at = new float[2];
        BallActor ball = onGdx(() -> {
            Array<BallActor> tiles = tiles(0);
            for (int i = 0; i < tiles.size; i++) {
                tiles.get(i).setBallType(i < tiles.size - 2 ? rest : front);
            }
            // The tap aims 27 units right of and above the front ball's corner.
            at[0] = tiles.peek().getX() + 27;
            at[1] = tiles.peek().getY() + 27;
            BallActor current = get(game().cannon, "currentBall");
            current.setBallType(shot);
            return current;
        });
        tap(at[0], at[1]);
        return ball;
    }

    static void spendShots() {
        run(() -> set(game(), "shotsLeft", 0));
    }

    static int pref(String key) {
        return onGdx(() -> GameApp.getPreferences().getInteger(key, -1));
    }

    @Test
    public void aShotBallIsInsertedAndThreeOfAColourBurst() {
        open(1);
        // A colour 1 shot into a chain of colour 0 only joins it: nothing bursts and the score
        // stays 0.
        BallActor odd = shoot(1, 0, 0);
        waitFor("the shot in the chain", 3, () -> tiles(0).contains(odd, true));
        assertTrue(onGdx(() -> odd.isVisible() && game().score == 0));
        // This call recolours every chain ball to 2, the earlier shot included, and the front two
        // to 0. The colour 0 shot then makes three of a colour, worth 60.
        BallActor match = shoot(0, 2, 0);
        waitFor("a burst", 3, () -> game().score != 0);
        assertEquals("three balls scored", 60, onGdx(() -> game().score).intValue());
        assertFalse(onGdx(() -> tiles(0).contains(match, true) || match.getStage() != null));
    }

    @Test
    public void aShotThatBurstsAcrossAGapLeavesNoGapCheckPending() {
        open(1);
        run(() -> {
            Array<BallActor> tiles = tiles(0);
            Array<Array<Float>> path = get(row(0), "path");
            for (int i = 0; i < tiles.size; i++) {
                // The last three balls get colour 0 and the rest colour 1. The last two are then
                // moved 40 path points ahead, which opens a gap behind them.
                tiles.get(i).setBallType(i < tiles.size - 3 ? 1 : 0);
                if (i >= tiles.size - 2) {
                    tiles.get(i).placeAt(tiles.get(i).getIndex() + 40, path);
                }
            }
            // the shot, flying along the path, lands behind the two front balls and bursts with
            // them; a ball of its colour waits across the gap behind it
            BallActor hit = tiles.get(tiles.size - 2);
            BallActor shot = game().cannon.takeCurrent();
            shot.setBallType(0);
            // The shot starts 20 path points behind the second-last ball, inside the gap. It is
            // pulled in at the angle from the shot to that ball, in degrees.
            Array<Float> at = path.get(hit.getIndex() - 20);
            shot.setPosition(at.get(0), at.get(1), Align.center);
            game().addActor(shot);
            assertTrue(row(0).pullTile(shot, MathUtils.atan2(hit.getY() - shot.getY(), hit.getX() - shot.getX()) * MathUtils.radDeg));
        });
        waitFor("a burst", 3, () -> game().score != 0);
        // Gives follow-up checks time to run; afterwards nothing may remain queued or flagged on
        // the row.
        sleep(600);
        assertEquals(0, onGdx(() -> ((Array<?>) get(row(0), "pending")).size).intValue());
        assertFalse(onGdx(() -> get(row(0), "matchPending")));
    }

    @Test
    public void clearingTheChainWithNoShotsLeftPassesAndOpensTheNextLevel() {
        clearPreferences();
        open(1);
        spendShots();
        run(() -> {
            Array<BallActor> tiles = tiles(0);
            // Takes all but the last two balls off the stage. removeRange, whose end is inclusive,
            // drops the same entries from the array: with 13 balls, indexes 0 to 10 go and two
            // remain.
            for (int i = 0; i < tiles.size - 2; i++) {
                tiles.get(i).remove();
            }
            tiles.removeRange(0, tiles.size - 3);
        });
        // Everything is colour 2, so the shot makes three with the last two and the chain empties;
        // with no shots left, the round passes.
        shoot(2, 2, 2);
        waitFor("the pass screen", 6, () -> PassScreen.instance.isVisible());
        Level level = LevelManager.getInstance().getLevel(1);
        int score = onGdx(() -> game().score);
        // Clearing the chain adds points for the unused path, so the score must exceed the 60 of
        // the burst alone.
        assertTrue("the rest of the path scores: " + score, score > 60);
        assertEquals(score, level.getScore());
        assertTrue(level.getStars() >= 1 && level.getStarCount() == level.getStars());
        assertEquals(level.getStars(), pref("level1_stars"));
        assertEquals(score, pref("level1_score"));
        assertEquals(2, pref("unlockedLevel"));
        assertFalse(LevelManager.getInstance().getLevel(2).isLocked());
        assertEquals(1, pref("currLevel"));
        // The point where the test expects the pass screen's next button; it must open loading for
        // level 2 and save 2 as the current level.
        tap(500, 488);
        Object screen = onGdx(() -> BaseGame.instance.getScreen());
        assertEquals(2, ((LoadingScreen) screen).level);
        assertEquals(2, pref("currLevel"));
    }

    @Test
    public void theChainReachingTheHoleFailsAndReplayRestarts() {
        open(1);
        spendShots();
        run(() -> {
            Array<BallActor> tiles = tiles(0);
            Array<Array<Float>> path = get(row(0), "path");
            // d shifts every ball so the front sits 32 points before the path's end. With a
            // 1000-point path and the front at 400, d is 568 and the front lands at 968.
            int d = path.size - 32 - tiles.peek().getIndex();
            for (BallActor b : tiles) {
                b.placeAt(b.getIndex() + d, path);
            }
        });
        waitFor("the fail screen", 5, () -> FailScreen.instance.isVisible());
        assertEquals("balls left on the path", 0, onGdx(() -> tiles(0).size).intValue());
        // The point where the test expects the replay button, which must reload level 1.
        tap(443, 608);
        Object screen = onGdx(() -> BaseGame.instance.getScreen());
        assertEquals(1, ((LoadingScreen) screen).level);
    }

    @Test
    public void aTapNearTheOtherTargetMovesTheCannonAndFiresNothing() {
        open(5);
        Object ball = onGdx(() -> get(game().cannon, "currentBall"));
        tap(550, 200);
        // In level 5 the cannon's origin must land exactly on 550, 200, and input must come back.
        waitFor("the cannon on the right target", 2,
                () -> game().cannon.getX() + game().cannon.getOriginX() == 550 && game().inputEnabled);
        assertEquals(200, game().cannon.getY() + game().cannon.getOriginY(), 0.01);
        // No ball is in flight and the cannon still holds the same ball, so the tap fired nothing.
        assertTrue("no shot", onGdx(() -> ((Map<?, ?>) get(game(), "flyingBalls")).isEmpty()));
        assertSame(ball, onGdx(() -> get(game().cannon, "currentBall")));
    }

    @Test
    public void aTapInTypeOneSlidesTheCannonAlongXAndFiresUpward() {
        open(6);
        float y = onGdx(() -> game().cannon.getY());
        tap(500, 600);
        BallActor shot = onGdx(() -> ((Map<BallActor, ?>) get(game(), "flyingBalls")).keySet().iterator().next());
        float[] from = {shot.getX(), shot.getY()};
        waitFor("the shot to rise", 2, () -> shot.getY() > from[1] + 100);
        assertEquals("straight up", from[0], shot.getX(), 0.5);
        // Gives the cannon's slide time to finish: x must reach 500 while y stays unchanged.
        sleep(300);
        assertEquals(500, onGdx(() -> game().cannon.getX() + game().cannon.getOriginX()), 0.01);
        assertEquals(y, onGdx(() -> game().cannon.getY()), 0.01);
    }

    @Test
    public void aSecondPathRollsASecondChain() {
        open(8);
        assertEquals(2, onGdx(() -> ((ChainBoard[]) get(game(), "rows")).length).intValue());
        int[] back = onGdx(() -> new int[] {tiles(0).peek().getIndex(), tiles(1).peek().getIndex()});
        for (int i = 0; i < 2; i++) {
            int row = i;
            assertEquals(13, onGdx(() -> tiles(row).size).intValue());
            waitFor("chain " + row + " to roll", 2, () -> tiles(row).peek().getIndex() > back[row]);
        }
    }

    @Test
    public void starsFollowTheCombosOfEachLevelRange() {
        // level, doubles of rows 0 and 1, best combos of rows 0 and 1, stars
        int[][] cases = {{4, 8, 0, 4, 0, 3}, {4, 7, 0, 4, 0, 2}, {4, 8, 0, 3, 0, 2}, {4, 7, 0, 3, 0, 1},
            {5, 16, 0, 4, 0, 3}, {5, 15, 0, 4, 0, 2}, {5, 16, 0, 3, 0, 2}, {5, 15, 0, 3, 0, 1},
            {20, 24, 0, 4, 0, 3}, {20, 23, 0, 4, 0, 2}, {20, 24, 0, 3, 0, 2}, {20, 23, 0, 3, 0, 1},
            {21, 20, 0, 5, 0, 3}, {21, 19, 0, 5, 0, 2}, {21, 20, 0, 4, 0, 2}, {21, 19, 0, 4, 0, 1},
            {8, 8, 8, 0, 4, 3}, {8, 8, 7, 3, 3, 1}};
        start();
        // Reading a case: level 4 with 8 doubles and a best combo of 4 earns 3 stars; one double
        // fewer, or combo 3, earns 2; both short earn 1. Levels 5, 20 and 21 need 16, 24 and 20
        // doubles, and level 21 needs a combo of 5.
        for (int[] c : cases) {
            int stars = onGdx(() -> {
                LevelManager.getInstance().loadLevels();
                ShooterGroup group = new GameScreen(c[0]).stage;
                ChainBoard[] rows = get(group, "rows");
                set(group, "dropTask", new Timer.Task() {
                    @Override
                    public void run() {
                    }
                });
                for (int r = 0; r < rows.length; r++) {
                    set(rows[r], "doubleCount", c[1 + r]);
                    set(rows[r], "bestCombo", c[3 + r]);
                }
                // onLevelComplete runs once per row, so twice for the two-row level 8.
                for (ChainBoard row : rows) {
                    group.onLevelComplete();
                }
                return LevelManager.getInstance().getLevel(c[0]).getStars();
            });
            assertEquals(java.util.Arrays.toString(c), c[5], stars);
        }
    }
}
