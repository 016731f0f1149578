/*
 * Runs one level of a chain-shooting game as a scene2d stage: the constructor builds the cannon,
 * the HUD and one or two ChainBoard rows from the Level, then starts the rows through timed
 * phases. startMoving schedules launchTask to refill the rows. onLaunchDone then opens input and
 * schedules flyTask. From there, onFlyFinished leads to dropTask and onLevelComplete (stars,
 * saving, pass screen), or startHitPhase leads to bounceTask and onHitDone (fail screen). Each
 * phase callback counts its calls and acts only when the count reaches rows.length. Every timer
 * task cancels itself while paused and sets a pending flag that resume uses to reschedule it.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.mivinia.common.AppConfig;
import com.mivinia.common.Point;
import com.mivinia.common.ad.AdImageLoader;
import com.mivinia.common.ad.AdType;
import com.mivinia.common.core.GameApp;
import com.mivinia.common.ui.HouseAdView;
import com.mivinia.common.ui.BaseStage;
import com.dorroto.candy.blast.legend.actor.BallActor;
import com.dorroto.candy.blast.legend.actor.BallQueue;
import com.dorroto.candy.blast.legend.actor.DigitDisplay;
import com.dorroto.candy.blast.legend.actor.FailScreen;
import com.dorroto.candy.blast.legend.actor.HoleActor;
import com.dorroto.candy.blast.legend.actor.Indicator;
import com.dorroto.candy.blast.legend.actor.NumberLabel;
import com.dorroto.candy.blast.legend.actor.PassScreen;
import com.dorroto.candy.blast.legend.actor.PauseMenu;
import com.dorroto.candy.blast.legend.actor.ProgressBar;
import com.dorroto.candy.blast.legend.board.ChainBoard;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.dorroto.candy.blast.legend.managers.ComboStats;
import com.dorroto.candy.blast.legend.level.Level;
import com.dorroto.candy.blast.legend.level.LevelManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.common.util.Utils;

public class ShooterGroup extends BaseStage {
    /**
     * Set from level.getShots() in the constructor and decremented by each createBall; drives the
     * progress bar and hasShotsLeft.
     */
    private int shotsLeft = 0;
    /**
     * One task per phase, each rebuilt when its phase starts and scheduled on the global libGDX
     * Timer.
     */
    private Task launchTask, flyTask, bounceTask, dropTask;
    private Assets assets = Assets.getInstance();
    /**
     * Both are filled only in onLevelComplete, from the rows' double counts and best combos, and
     * decide the star rating.
     */
    private int maxCombo = 0;
    private int comboCount = 0;
    /**
     * Read by every timer task on each tick; a task that sees it set cancels itself and raises its
     * pending flag.
     */
    private boolean paused = false;
    private Level level;
    private Image leftTarget;
    private Image rightTarget;
    private HoleActor guide;
    private Indicator track;
    public BallQueue cannon;
    private DigitDisplay levelLabel;
    private DigitDisplay scoreLabel;
    private ProgressBar progressBar;
    /**
     * Gates all touch handling and fireShot; opened when all rows finish launching and closed
     * during cannon moves, the drop and hit phases, and pause.
     */
    public boolean inputEnabled = false;
    /**
     * Maps each fired ball to the cannon rotation at the moment of firing; act moves these balls
     * until a row takes them or they leave the stage.
     */
    private HashMap<BallActor, Float> flyingBalls = new HashMap<BallActor, Float>();//待移动或碰撞的球
    public int score = 0;
    /**
     * Holds two rows when the level has a second smoothness, otherwise one; every phase counter is
     * compared with this length.
     */
    private ChainBoard[] rows;
    /**
     * Cannon positions from the level; only the first two are used.
     */
    private Point[] targets;

    public ShooterGroup(int index) {
        level = LevelManager.getInstance().getLevel(index);
        leftTarget = new Image(assets.getRegion("shooterbg"));
        rightTarget = new Image(assets.getRegion("shooterbg"));
        leftTarget.setVisible(false);
        rightTarget.setVisible(false);
        this.addActor(leftTarget);
        this.addActor(rightTarget);
        guide = new HoleActor();
        this.addActor(guide);
        track = new Indicator();
        this.addActor(track);
        cannon = new BallQueue(this);
        this.addActor(cannon);
        levelLabel = new DigitDisplay("f");
        levelLabel.setPosition(165, 1200);
        this.addActor(levelLabel);
        scoreLabel = new DigitDisplay("f");
        scoreLabel.setPosition(420, 1200);
        this.addActor(scoreLabel);
        progressBar = new ProgressBar(assets.getRegion("probg"));
        progressBar.setPosition(0, 1270);
        addActor(progressBar);
        score = 0;
        launchedCount = 0;
        flyDoneCount = 0;
        dropDoneCount = 0;
        hitDoneCount = 0;
        comboCount = 0;
        targets = level.getTargets();
        cannon.clearBalls();
        // Places the cannon so that its rotation origin sits exactly on the first target.
        cannon.setBounds(targets[0].x - cannon.getOriginX(), targets[0].y - cannon.getOriginY(),
                cannon.getWidth(), cannon.getHeight());
        leftTarget.setVisible(true);
        leftTarget.setPosition(targets[0].x - leftTarget.getWidth() / 2, targets[0].y
                - leftTarget.getHeight() / 2);
        rightTarget.setVisible(false);
        // The second marker is shown only when the level has exactly two targets.
        if (targets.length == 2) {
            rightTarget.setVisible(true);
            rightTarget.setPosition(targets[1].x - rightTarget.getWidth() / 2, targets[1].y
                    - rightTarget.getHeight() / 2);
        }
        // Type 1 levels fix rotation at -90 and hide the markers; balls travel at rotation - 180,
        // so -270 degrees gives cos 0 and sin 1, straight up.
        if (level.getType() == 1) {
            cannon.setRotation(90 - 180);
            leftTarget.setVisible(false);
            rightTarget.setVisible(false);
        }
        paused = false;
        shotsLeft = level.getShots();
        // The phase tasks run on the global Timer, so it must be running before any of them is
        // scheduled.
        Timer.instance().start();
        // With two rows, track runs from row 0's start to row 1's start, and guide gets both rows'
        // end points; with one row, only the start and first target are set.
        if (level.getSecondSmoothness() != null) {
            rows = new ChainBoard[2];
            rows[0] = new ChainBoard(this, level.getCapacity(), level.getSmoothness());
            rows[1] = new ChainBoard(this, level.getCapacity(), level.getSecondSmoothness());
            track.setStart(rows[0].getStartPoint().get(0), rows[0].getStartPoint().get(1),
                    rows[0].getStartPoint().get(2));
            guide.setTarget(rows[0].getEndPoint().get(0), rows[0].getEndPoint().get(1),
                    rows[0].getEndPoint().get(2));
            track.setEnd(rows[1].getStartPoint().get(0), rows[1].getStartPoint().get(1),
                    rows[1].getStartPoint().get(2));
            guide.setSecondTarget(rows[1].getEndPoint().get(0), rows[1].getEndPoint().get(1),
                    rows[1].getEndPoint().get(2));
        } else {
            rows = new ChainBoard[1];
            rows[0] = new ChainBoard(this, level.getCapacity(), level.getSmoothness());
            track.setStart(rows[0].getStartPoint().get(0), rows[0].getStartPoint().get(1),
                    rows[0].getStartPoint().get(2));
            guide.setTarget(rows[0].getEndPoint().get(0), rows[0].getEndPoint().get(1),
                    rows[0].getEndPoint().get(2));

        }
        // With several targets, the cannon jumps between the first two three times, 0.3 s apart,
        // and only then starts the rows; moveTo without a duration moves instantly.
        if (targets.length > 1) {
            cannon.addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.delay(0.3f),
                            Actions.moveTo(targets[1].x - cannon.getOriginX(), targets[1].y
                                    - cannon.getOriginY()), Actions.delay(0.3f), Actions.moveTo(targets[0].x
                            - cannon.getOriginX(), targets[0].y - cannon.getOriginY()))),
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            startMoving();
                            return true;
                        }

                    }));
        } else {
            startMoving();
        }
    }

    /**
     * 游戏是否暂停
     */
    public final boolean isPaused() {
        return paused;
    }

    /**
     * 暂停游戏，停止内部的t动作
     */
    public final void pause() {
        // Tasks stop at their next tick rather than here, because each one checks paused itself.
        GameApp.logEvent("pauseGame");
        paused = true;
        inputEnabled = false;
        showHouseAd();
    }

    @Override
    public void draw() {
        // Integer percent of shots used; with 20 shots and 15 left, (20 - 15) * 100 / 20 = 25.
        levelLabel.setValue(level.getNumber());
        scoreLabel.setValue(score);
        progressBar.resetProgress(0, (level.getShots() - shotsLeft) * 100 / level.getShots());
        super.draw();
    }

    /**
     * 继续游戏，恢复内部的t动作
     */
    public final void resume() {
        // Each pending task is rescheduled with no delay at the period its phase uses, and its
        // flag is cleared so a second resume cannot schedule it twice.
        paused = false;
        inputEnabled = true;
        PauseMenu.instance.hide();
        if (launchPending) {
            Timer.schedule(launchTask, 0, 0.01f);
            launchPending = false;
        }
        if (flyPending) {
            Timer.schedule(flyTask, 0, level.getInterval());
            flyPending = false;
        }
        if (bouncePending) {
            Timer.schedule(bounceTask, 0, 0.015f);
            bouncePending = false;
        }
        if (dropPending) {
            Timer.schedule(dropTask, 0, 0.06f);
            dropPending = false;
        }
    }

    /**
     * Set only by a task that cancelled itself because the game was paused.
     */
    private boolean launchPending = false;
    private boolean flyPending = false;
    private boolean bouncePending = false;
    private boolean dropPending = false;

    /**
     * Resets every row, then refills all rows every 0.01 s; the 0.2 s action delay plus the 0.2 s
     * timer delay puts the first refill about 0.4 s later.
     */
    private void startMoving() {
        for (int i = 0; i < rows.length; i++) {
            rows[i].reset();
        }
        launchTask = new Task() {
            @Override
            public void run() {
                if (paused) {
                    cancel();
                    launchPending = true;
                } else {
                    for (int idx = 0; idx < rows.length; idx++) {
                        rows[idx].refill();
                    }
                }
            }
        };
        addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                Timer.schedule(launchTask, 0.2f, 0.01f);
            }
        })));
    }

    /**
     * Each counts how many rows have reported a phase; hitDoneCount is zeroed in startHitPhase and
     * dropDoneCount in onFlyFinished.
     */
    private int launchedCount = 0;
    private int flyDoneCount = 0;
    private int dropDoneCount = 0;
    private int hitDoneCount = 0;

    /**
     * Acts only on the call that makes the count equal rows.length: it stops refilling, starts the
     * cannon, opens input and advances every row once per level interval.
     */
    public final void onLaunchDone() {
        launchedCount++;
        if (launchedCount == rows.length) {
            launchTask.cancel();
            cannon.start();
            inputEnabled = true;
            flyTask = new Task() {
                @Override
                public void run() {
                    if (paused) {
                        cancel();
                        flyPending = true;
                    } else {
                        for (int idx = 0; idx < rows.length; idx++) {
                            rows[idx].advance();
                        }
                    }
                }
            };
            Timer.schedule(flyTask, 0, level.getInterval());
        }
    }

    @Override
    public void act() {
        super.act();
        if (!flyingBalls.isEmpty()) {
            for (Iterator<Map.Entry<BallActor, Float>> iterator = flyingBalls.entrySet().iterator(); iterator
                    .hasNext(); ) {
                Map.Entry<BallActor, Float> entry = iterator.next();
                BallActor ball = entry.getKey();
                float rotation = entry.getValue();
                float angle = rotation - 180;
                if (ball.getX() > 0 && ball.getX() < this.getWidth() && ball.getY() > 0
                        && ball.getY() < this.getHeight()) {
                    boolean rowPulled = false;
                    // The second row gets the first chance to take the ball, then the first row; a
                    // ball taken by either row leaves the map.
                    if (rows.length >= 2) {
                        rowPulled = rows[1].pullTile(ball, angle);
                    }
                    if (!rowPulled) {
                        rowPulled = rows[0].pullTile(ball, angle);
                    }
                    if (!rowPulled) {
                        ball.setX(ball.getX() + MathUtils.cosDeg(angle) * 16);
                        ball.setY(ball.getY() + MathUtils.sinDeg(angle) * 16);
                    } else {
                        // Iterator.remove is the only way to drop entries during this loop without
                        // a ConcurrentModificationException.
                        iterator.remove();
                    }
                } else {
                    // A ball outside the stage bounds costs 100 points, shown at the cannon pivot,
                    // and is removed from the stage and the map.
                    score -= 100;
                    showScorePopup(-100, cannon.getX() + cannon.getOriginX(), cannon.getY()
                            + cannon.getOriginY());
                    getRoot().removeActor(ball);
                    iterator.remove();
                }
            }
        }

        // Runs every frame, after the balls have moved, in this fixed order for every row.
        for (int idx = 0; idx < rows.length; idx++) {
            rows[idx].updateFollowers();
            rows[idx].closeGaps();
            rows[idx].applyDelayedPushes();
        }
    }

    /**
     * Input stays closed during the 0.4 s glide; the final action reopens it and snaps the bounds
     * exactly onto the target.
     */
    private void moveToTarget(final int index) {
        inputEnabled = false;
        cannon.addAction(Actions.sequence(Actions.moveTo(targets[index].x - cannon.getOriginX(),
                targets[index].y - cannon.getOriginY(), 0.4f), new Action() {
            public boolean act(float delta) {
                inputEnabled = true;
                cannon.setBounds(targets[index].x - cannon.getOriginX(), targets[index].y
                        - cannon.getOriginY(), cannon.getWidth(), cannon.getHeight());
                return true;
            }
        }));
    }

    /**
     * 检查是否点在炮台上，swap 为 true 时交换炮台上的球
     */
    private boolean tryGrabCannon(float x, float y, boolean swap) {
        // Hit test is a 120 by 120 box around the cannon pivot in stage coordinates, and it passes
        // only while the cannon is active; only touchUp asks for the swap.
        Vector2 point = new Vector2();
        point.set(x, y);
        point = screenToStageCoordinates(point);
        float ox = cannon.getX() + cannon.getOriginX();
        float oy = cannon.getY() + cannon.getOriginY();
        if (point.x > ox - 60 && point.x < ox + 60 && point.y > oy - 60 && point.y < oy + 60
                && cannon.isActive()) {
            if (swap) {
                cannon.swapBalls();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // While input is closed or the pass, fail or pause overlay is visible, touches go straight
        // to the stage's normal handling.
        if (!inputEnabled || PassScreen.instance.isVisible() || FailScreen.instance.isVisible()
                || PauseMenu.instance.isVisible()) {
            return super.touchDown(x, y, pointer, button);
        }
        // A press on the cannon is consumed; anywhere else it aims the cannon, except on type 1
        // levels, where the rotation stays fixed.
        if (!tryGrabCannon(x, y, false)) {
            if (level.getType() != 1) {
                cannon.aimAt(x, y);
            }
            return super.touchDown(x, y, pointer, button);
        }
        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (!inputEnabled || PassScreen.instance.isVisible() || FailScreen.instance.isVisible()
                || PauseMenu.instance.isVisible()) {
            return super.touchDragged(x, y, pointer);
        }
        // Dragging keeps re-aiming with the same rules as touchDown, so the cannon follows the
        // finger.
        if (!tryGrabCannon(x, y, false)) {
            if (level.getType() != 1) {
                cannon.aimAt(x, y);
            }
            return super.touchDragged(x, y, pointer);
        }
        return true;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (!inputEnabled || PassScreen.instance.isVisible() || FailScreen.instance.isVisible()
                || PauseMenu.instance.isVisible()) {
            return super.touchUp(x, y, pointer, button);
        }
        Vector2 point = new Vector2();
        point.set(x, y);
        point = screenToStageCoordinates(point);
        // Releasing on the cannon swaps its balls and fires nothing.
        if (!tryGrabCannon(x, y, true)) {
            // Type 1 levels slide the cannon horizontally under the touch and fire straight up.
            if (level.getType() == 1) {
                cannon.setPosition(point.x - cannon.getOriginX(), cannon.getY());
                fireShot();
            } else {
                boolean moveTargets = false;
                // With two targets, a release within 70 units of a marker moves the cannon there
                // instead of firing; the first target is checked first.
                if (targets.length > 1) {
                    float xpos = point.x;
                    float ypos = point.y;
                    float x0 = targets[0].x;
                    float y0 = targets[0].y;
                    float x1 = targets[1].x;
                    float y1 = targets[1].y;
                    if (xpos > x0 - 70 && xpos < x0 + 70 && ypos > y0 - 70 && ypos < y0 + 70
                            && inputEnabled) {
                        moveToTarget(0);
                        moveTargets = true;
                    } else if (xpos > x1 - 70 && xpos < x1 + 70 && ypos > y1 - 70 && ypos < y1 + 70
                            && inputEnabled) {
                        moveToTarget(1);
                        moveTargets = true;
                    }
                }
                if (!moveTargets) {
                    cannon.aimAt(x, y);
                    fireShot();
                } else {
                    return true;
                }

                return super.touchUp(x, y, pointer, button);
            }
        }
        return true;
    }

    /**
     * Fires only while input is open and the cannon is active; otherwise nothing happens.
     */
    private void fireShot() {
        Gdx.app.log("ShooterGroup", inputEnabled + "," + cannon.isActive());
        if (inputEnabled && cannon.isActive()) {
            float rotation = cannon.getRotation();
            BallActor ball = cannon.takeCurrent();
            float cosRotation = MathUtils.cosDeg(rotation);
            float sinRotation = MathUtils.sinDeg(rotation);
            float cx = ball.getX(), cy = ball.getY();
            float ox = cannon.getOriginX(), oy = cannon.getOriginY();
            // Rotates the ball's offset from the cannon origin by the cannon rotation, then adds
            // the cannon position and fixed offsets to get its start point on the stage.
            float rx = (cx - ox) * cosRotation - (cy - oy) * sinRotation + cx;
            float ry = (cx - ox) * sinRotation + (cy - oy) * cosRotation + cy;
            ball.setX(rx + cannon.getX() + 83);
            ball.setY(ry + cannon.getY() - ball.getHeight() / 2 + 22);
            addActor(ball);
            // The rotation stored here is the one act later converts into the flight direction.
            flyingBalls.put(ball, rotation);
            // Recoil: the cannon moves 20 units along its rotation and back, 0.1 s each way.
            float dx = MathUtils.cosDeg(rotation) * 20;
            float dy = MathUtils.sinDeg(rotation) * 20;
            cannon.addAction(Actions.sequence(Actions.moveBy(dx, dy, 0.1f),
                    Actions.moveBy(-dx, -dy, 0.1f)));
            ComboStats.getInstance().addCombo(10);
        }
    }

    public final boolean hasShotsLeft() {
        return shotsLeft > 0;
    }

    public final int randomIndex() {
        return MathUtils.random(0, level.getColorCount() - 1);
    }

    /**
     * Each ball used costs one shot; its color is a random index from 0 to getColorCount() - 1
     * inclusive, and that color is enabled on the cannon.
     */
    public final BallActor createBall() {
        shotsLeft--;
        int type = randomIndex();
        BallActor ball = new BallActor(type);
        cannon.enableColor(type);
        return ball;
    }

    public final void insertBall(BallActor ball) {
        // Inserting before track in the root's child order draws the ball beneath the track
        // indicator.
        this.getRoot().addActorBefore(track, ball);
    }

    /**
     * Only after the last shot: a color is disabled on the cannon when no row holds it any more
     * and no flying ball carries it; a matching flying ball returns early.
     */
    public final void handleHit(int type) {
        boolean allBroken = false;
        if (!hasShotsLeft()) {
            if (rows.length == 1) {
                allBroken = rows[0].isColorFree(type);
            }
            if (rows.length == 2) {
                if (rows[0].isColorFree(type) && rows[1].isColorFree(type)) {
                    allBroken = true;
                }
            }
            if (allBroken) {
                for (Iterator<Map.Entry<BallActor, Float>> iterator = flyingBalls.entrySet().iterator(); iterator
                        .hasNext(); ) {
                    Map.Entry<BallActor, Float> entry = iterator.next();
                    if (entry.getKey().getBallType() == type) {
                        return;
                    }
                }
                cannon.disableColor(type);
            }
        }
    }

    /**
     * When all rows have finished, flying stops, input closes, and every row advances its front
     * every 0.06 s until the level completes.
     */
    public final void onFlyFinished() {
        flyDoneCount++;
        if (flyDoneCount == rows.length) {
            dropDoneCount = 0;
            dropTask = new Task() {
                @Override
                public void run() {
                    if (paused) {
                        cancel();
                        dropPending = true;
                    } else {
                        for (int idx = 0; idx < rows.length; idx++) {
                            rows[idx].advanceFront();
                        }
                    }
                }
            };
            cannon.resetColors();
            flyTask.cancel();
            inputEnabled = false;
            Timer.schedule(dropTask, 0, 0.06f);
        }
    }

    /**
     * When all rows have reported, the bounce stops, combos reset, and the fail screen and house
     * ad are shown; clearing hitScheduled lets startHitPhase run again.
     */
    public final void onHitDone() {
        hitDoneCount++;
        if (hitDoneCount == rows.length) {
            bounceTask.cancel();
            hitScheduled = false;
            cannon.resetColors();
            inputEnabled = false;
            ComboStats.getInstance().resetCombo();
            FailScreen.instance.show();
            showHouseAd();
        }
    }

    /**
     * Runs its body only when every row has reported; comboCount sums the rows' double counts and
     * maxCombo takes the larger best combo.
     */
    public final void onLevelComplete() {
        dropDoneCount++;
        if (dropDoneCount == rows.length) {
            level.setScore(score);
            for (int i = 0; i < rows.length; i++) {
                comboCount += rows[i].getDoubleCount();
            }
            maxCombo = rows[0].getBestCombo();
            if (rows.length >= 2) {
                if (rows[1].getBestCombo() > maxCombo) {
                    maxCombo = rows[1].getBestCombo();
                }
            }
            // Stars depend on level number; for level 12 with 24 doubles and a best combo of 3,
            // one of the two thresholds is met, so stars = 2; levels outside 1 to 36 always get 1.
            int stars = 1;
            int levelId = level.getNumber();
            if (levelId > 0 && levelId <= 4) {
                if (comboCount >= 8 && maxCombo >= 4) {
                    stars = 3;
                } else if (comboCount >= 8 || maxCombo >= 4) {
                    stars = 2;
                }
            }
            if (levelId >= 5 && levelId <= 9) {
                if (comboCount >= 16 && maxCombo >= 4) {
                    stars = 3;
                } else if (comboCount >= 16 || maxCombo >= 4) {
                    stars = 2;
                }
            }
            if (levelId >= 10 && levelId <= 20) {
                if (comboCount >= 24 && maxCombo >= 4) {
                    stars = 3;
                } else if (comboCount >= 24 || maxCombo >= 4) {
                    stars = 2;
                }
            }
            if (levelId >= 21 && levelId <= 36) {
                if (comboCount >= 20 && maxCombo >= 5) {
                    stars = 3;
                } else if (comboCount >= 20 || maxCombo >= 5) {
                    stars = 2;
                }
            }
            level.setStars(stars);
            level.setMaxCombo(maxCombo);
            // Hands the result to the pass screen, logs the pass, and reports the level number,
            // combo count, max combo and score to the configured address before saving and
            // unlocking the next level.
            PassScreen.instance.setLevelResult(level);

            // 过关统计
            GameApp.logEvent("passlevel"
                    + level.getNumber());
            // 更新服务器
            AdImageLoader.pingUrl(new StringBuilder("http://").append(AppConfig.passReportUrl).append(level.getNumber()).append("&comboTimes=").append(comboCount).append("&maxCobom=").append(maxCombo).append("&score=").append(score).toString());
            LevelManager.getInstance().save();
            LevelManager.getInstance().unlockNext();
            dropTask.cancel();
            Action showPass = new Action() {
                public boolean act(float delta) {
                    ComboStats.getInstance().save();
                    PassScreen.instance.show();
                    return true;
                }
            };
            // The pass screen appears after 0.5 s, with combo stats saved just before it.
            this.addAction(Actions.sequence(Actions.delay(0.5f), showPass));
        }
    }

    /**
     * Keeps repeated startHitPhase calls from scheduling a second bounceTask until onHitDone
     * clears it.
     */
    private boolean hitScheduled = false;

    /**
     * Stops flying and closes input at once; every row then removes trailing balls every 0.015 s.
     */
    public final void startHitPhase() {
        inputEnabled = false;
        flyTask.cancel();
        hitDoneCount = 0;
        if (!hitScheduled) {
            bounceTask = new Task() {
                @Override
                public void run() {
                    if (paused) {
                        cancel();
                        bouncePending = true;
                    } else {
                        for (int idx = 0; idx < rows.length; idx++) {
                            rows[idx].removeTrailing();
                        }
                    }
                }
            };
            Timer.schedule(bounceTask, 0, 0.015f);
            hitScheduled = true;
        }
    }

    /**
     * The label floats 100 units up while fading to alpha 0.2 over 2 s, then removes itself from
     * the stage.
     */
    public final void showScorePopup(int value, float x, float y) {
        NumberLabel label = new NumberLabel();
        label.setValue(value);
        label.setPosition(x, y);
        label.setScale(0.6f);
        addActor(label);
        label.getColor().a = 1.0f;
        label.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(x, 100 + y, 2f), Actions.alpha(0.2f, 2f)),
                Actions.removeActor()));
    }

    /**
     * Read when the delayed ad check runs.
     */
    Preferences prefs = GameApp.getPreferences();

    /**
     * onAdBreak is reported at once; the preference check and ad run 0.3 s later as a stage
     * action.
     */
    public final void showHouseAd() {
        GameApp.onAdBreak();
        this.addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
            @Override
            public void run() {
                Gdx.app.log("fullAd", "showHouseAd:"
                        + !prefs.getBoolean("showedAd", true) + ","
                        + Utils.parseBoolean(
                        prefs.getString("showHouseAdInApp", "true"), true));
                // An ad shows only if "showedAd" is stored as false (its default true blocks it)
                // and "showHouseAdInApp" parses as true (default true).
                if (!prefs.getBoolean("showedAd", true)
                        && Utils.parseBoolean(
                        prefs.getString("showHouseAdInApp", "true"), true)) {
                    GameScreen screen = GameScreen.instance;
                    if (AppConfig.inAppHouseAd) {
                        Gdx.app.log("fullAd", "showHouseAd:Inapp");
                        String ad = AdImageLoader.pickFullAd(GameApp.getAdConfig(), true);
                        // The view opens only when the picked full ad image is already cached; it
                        // is placed on the game screen's stage with that screen as listener.
                        if (AdImageLoader.isImageCached(ad, AdType.fullAd)) {
                            GameApp.onFullAdShown();
                            screen.popupAd = new HouseAdView(screen.stage, "game", ad);
                            screen.popupAd.setListener(screen);
                            screen.stage.addActor(screen.popupAd);
                            screen.popupAd.open();
                            GameApp.logEvent("houseadinapp");
                        }
                    }
                }

            }
        })));
    }

}
