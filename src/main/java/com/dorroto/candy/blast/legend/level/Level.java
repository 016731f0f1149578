package com.dorroto.candy.blast.legend.level;

import com.mivinia.common.Point;

/**
 * One level: its layout from the levels data file, the saved progress and the result of the last
 * round played.
 */
public final class Level {
    private final int number;
    private final int type;
    private final int shots;
    private final int capacity;
    private final float interval;
    private final int colorCount;
    private final Point[] targets;
    private final Point[] path;
    private final Point[] secondPath;
    boolean locked = true;
    int bestStars;
    int bestScore;
    int bestCombo;
    private int score;
    private int stars;
    private int maxCombo;

    Level(int number, int type, int shots, int capacity, float interval, int colorCount, Point[] targets,
            Point[] path, Point[] secondPath) {
        this.number = number;
        this.type = type;
        this.shots = shots;
        this.capacity = capacity;
        this.interval = interval;
        this.colorCount = colorCount;
        this.targets = targets;
        this.path = path;
        this.secondPath = secondPath;
    }

    /** 1 to 36. */
    public int getNumber() {
        return this.number;
    }

    public boolean isLocked() {
        return this.locked;
    }

    /** Best stars earned so far, 0 to 3. */
    public int getStarCount() {
        return this.bestStars;
    }

    /** One or two cannon spots. */
    public Point[] getTargets() {
        return this.targets;
    }

    /** 0: the cannon aims; 1: the cannon points up and slides along x. */
    public int getType() {
        return this.type;
    }

    /** Balls the level creates in all. */
    public int getShots() {
        return this.shots;
    }

    /** Balls in the chain at the start. */
    public int getCapacity() {
        return this.capacity;
    }

    /** Control points of the path. */
    public Point[] getSmoothness() {
        return this.path;
    }

    /** Control points of the second path, or null. */
    public Point[] getSecondSmoothness() {
        return this.secondPath;
    }

    /** Seconds between chain steps. */
    public float getInterval() {
        return this.interval;
    }

    /** Ball colours in play, 1 to 5. */
    public int getColorCount() {
        return this.colorCount;
    }

    /** Score of the last round. */
    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /** Stars of the last round. */
    public int getStars() {
        return this.stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    int getMaxCombo() {
        return this.maxCombo;
    }

    public void setMaxCombo(int maxCombo) {
        this.maxCombo = maxCombo;
    }
}
