/*
 * Holds the level list and the current level as a lazily created singleton. loadLevels parses the
 * level data once, then overlays lock state and best results from the Preferences; getLevel and
 * hasNextLevel call it if the levels have not been loaded yet. save and unlockNext both act on the
 * current level and write to the same Preferences, flushing at once, so setCurrentLevel has to
 * come before them.
 */
package com.dorroto.candy.blast.legend.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mivinia.common.Point;
import com.mivinia.common.core.GameApp;

/**
 * The levels (data/levels.json) with the progress saved in the Preferences, and the current level.
 */
public final class LevelManager {
    private static LevelManager instance;
    private Array<Level> levels;
    /**
     * This value is 1-based, and loadLevels overwrites it with the stored "currLevel".
     */
    private int current = 1;

    private LevelManager() {
    }

    public static LevelManager getInstance() {
        if (instance == null) {
            instance = new LevelManager();
        }
        return instance;
    }

    /**
     * Reads the levels data once, and the saved progress on every call.
     */
    public void loadLevels() {
        if (this.levels == null) {
            this.levels = new Array<Level>();
            JsonValue root = new JsonReader().parse(Gdx.files.internal("data/levels.json"));
            int number = 1;
            // Levels are numbered by their order in the array, starting at 1, not by any field in
            // the data.
            for (JsonValue data = root.get("levels").child; data != null; data = data.next) {
                JsonValue second = data.get("path2");
                // Only "type" has a default (0). JsonValue throws when any other field is missing,
                // so a level without one fails to load.
                this.levels.add(new Level(number++, data.getInt("type", 0), data.getInt("shots"),
                        data.getInt("capacity"), data.getFloat("interval"), data.getInt("colors"),
                        toPoints(data.get("targets")), toPoints(data.get("path")),
                        second == null ? null : toPoints(second)));
            }
        }
        Preferences prefs = GameApp.getPreferences();
        // Levels up to "unlockedLevel" are open, and with nothing stored only level 1 is. Each
        // call overwrites the in-memory best values with the stored ones.
        int unlocked = prefs.getInteger("unlockedLevel", 1);
        for (Level level : this.levels) {
            int n = level.getNumber();
            level.locked = n > unlocked;
            level.bestScore = prefs.getInteger("level" + n + "_score", 0);
            level.bestStars = prefs.getInteger("level" + n + "_stars", 0);
            level.bestCombo = prefs.getInteger("level" + n + "_combo", 0);
        }
        this.current = prefs.getInteger("currLevel", 1);
    }

    /** Level n, 1-based. */
    public Level getLevel(int n) {
        if (this.levels == null) {
            loadLevels();
        }
        // n is 1-based, so 0 or a number above the level count is out of range for the array and
        // throws.
        return this.levels.get(n - 1);
    }

    public Level getCurrentLevel() {
        return getLevel(this.current);
    }

    /**
     * Makes level n current and stores it as "currLevel".
     */
    public void setCurrentLevel(int n) {
        this.current = n;
        Preferences prefs = GameApp.getPreferences();
        prefs.putInteger("currLevel", n);
        prefs.flush();
    }

    public boolean hasNextLevel() {
        if (this.levels == null) {
            loadLevels();
        }
        // With 36 levels, a current level of 35 gives true and 36 gives false.
        return this.current < this.levels.size;
    }

    /**
     * Keeps the current level's best score, stars and combo.
     */
    public void save() {
        Level level = getCurrentLevel();
        // Each best value only rises, and each is compared on its own, so the best stars and best
        // score may come from different rounds. All three values are written and flushed on every
        // call.
        level.bestScore = Math.max(level.bestScore, level.getScore());
        level.bestStars = Math.max(level.bestStars, level.getStars());
        level.bestCombo = Math.max(level.bestCombo, level.getMaxCombo());
        Preferences prefs = GameApp.getPreferences();
        int n = level.getNumber();
        prefs.putInteger("level" + n + "_score", level.bestScore);
        prefs.putInteger("level" + n + "_stars", level.bestStars);
        prefs.putInteger("level" + n + "_combo", level.bestCombo);
        prefs.flush();
    }

    /**
     * Opens the level after the current one.
     */
    public void unlockNext() {
        if (!hasNextLevel()) {
            return;
        }
        // hasNextLevel has just confirmed that current + 1 is within the level count.
        getLevel(this.current + 1).locked = false;
        Preferences prefs = GameApp.getPreferences();
        // The stored value never goes down, so replaying an early level does not relock later
        // ones.
        if (prefs.getInteger("unlockedLevel", 1) < this.current + 1) {
            prefs.putInteger("unlockedLevel", this.current + 1);
            prefs.flush();
        }
    }

    private static Point[] toPoints(JsonValue xy) {
        int[] values = xy.asIntArray();
        // The flat array is read as x,y pairs and an odd trailing value is dropped; for example,
        // [10,20,30] gives the single point (10,20).
        Point[] points = new Point[values.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(values[2 * i], values[2 * i + 1]);
        }
        return points;
    }
}
