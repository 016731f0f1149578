/*
 * Runs the launcher: a rotating group holding a shooter sprite plus a current ball and a next
 * ball, both added beneath the shooter. start() must run first, because takeCurrent, swapBalls and
 * disableColor read both balls. Balls are drawn at random from the board's index source and
 * limited to the colours switched on by enableColor; with none switched on, type 0 is used. aimAt
 * turns the whole group about its centre toward a screen point, using the centre recorded by
 * setBounds.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.dorroto.candy.blast.legend.screens.ShooterGroup;

public final class BallQueue extends Group {
    /**
     * Set by start() and cleared by disableColor once no colour is left enabled.
     */
    private boolean active = false;
    /**
     * Centre of the group in its parent's coordinates, recomputed only in setBounds.
     */
    private float centerX = 0.0f;
    private float centerY = 0.0f;
    private ShooterGroup board;
    private Vector2 aimPoint;
    private BallActor currentBall;
    private BallActor nextBall;
    private Shooter shooter;
    /**
     * One flag for each ball type from 0 to 4; createBall returns only types whose flag is set.
     */
    private boolean hasBall0 = false;
    private boolean hasBall1 = false;
    private boolean hasBall2 = false;
    private boolean hasBall3 = false;
    private boolean hasBall4 = false;

    public BallQueue(ShooterGroup shooterGroup) {
        Assets.getInstance();
        this.aimPoint = new Vector2();
        this.board = shooterGroup;
        this.shooter = new Shooter();
        addActor(this.shooter);
        // With the origin at the centre of the 173 by 145 area, setRotation in aimAt turns the
        // group about its middle.
        setSize(173.0f, 145.0f);
        setOrigin(Align.center);
    }

    public final void start() {
        // The next ball sits at x 88 and the current one at x 12, both centred vertically, and
        // addActorBefore keeps them drawn under the shooter.
        this.nextBall = createBall();
        this.nextBall.setPosition(88.0f, getHeight() / 2.0f);
        addActorBefore(this.shooter, this.nextBall);
        placeCurrent(true);
        this.active = true;
    }

    public final void clearBalls() {
        removeActor(this.currentBall);
        removeActor(this.nextBall);
    }

    private void placeCurrent(boolean isFirst) {
        // The first ball is created fresh. Later calls promote the existing next ball into the
        // current slot, which leaves nextBall pointing at that same actor until the caller
        // replaces it.
        if (isFirst) {
            this.currentBall = createBall();
        } else {
            this.currentBall = this.nextBall;
        }
        this.currentBall.setPosition(12.0f, getHeight() / 2.0f);
        // The ball starts at zero scale and grows to full size over 0.3 seconds.
        this.currentBall.setScale(0.0f);
        this.currentBall.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.3f)));
        addActorBefore(this.shooter, this.currentBall);
    }

    public final void swapBalls() {
        // Only the ball types are exchanged, so both actors keep their positions, and only the
        // current ball replays the grow-in.
        int ballType = this.nextBall.getBallType();
        this.nextBall.setBallType(this.currentBall.getBallType());
        this.currentBall.setBallType(ballType);
        this.currentBall.setScale(0.0f);
        this.currentBall.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.3f)));
    }

    public final void resetColors() {
        // With every flag cleared, createBall falls back to type 0.
        this.hasBall0 = false;
        this.hasBall1 = false;
        this.hasBall2 = false;
        this.hasBall3 = false;
        this.hasBall4 = false;
    }

    public final void enableColor(int color) {
        // Values outside 0 to 4 match no branch and change nothing.
        if (color == 0) {
            this.hasBall0 = true;
        }
        if (color == 1) {
            this.hasBall1 = true;
        }
        if (color == 2) {
            this.hasBall2 = true;
        }
        if (color == 3) {
            this.hasBall3 = true;
        }
        if (color == 4) {
            this.hasBall4 = true;
        }
    }

    @Override
    public final void setBounds(float x, float y, float width, float height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
        // Example: bounds (100, 50, 173, 145) give a centre of (186.5, 122.5).
        this.centerX = width / 2.0f + x;
        this.centerY = height / 2.0f + y;
    }

    public final BallActor takeCurrent() {
        // The order matters: the current ball is detached, the next ball moves into its place, and
        // only then is a new next ball made, so the returned actor no longer belongs to this
        // group.
        BallActor tempBall = this.currentBall;
        removeActor(this.currentBall);
        placeCurrent(false);
        this.nextBall = createBall();
        this.nextBall.setPosition(88.0f, getHeight() / 2.0f);
        this.nextBall.toFront();
        addActorBefore(this.shooter, this.nextBall);
        return tempBall;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void aimAt(int screenX, int screenY) {
        // Screen coordinates are converted to the board's stage coordinates. The angle is turned
        // into degrees, and the extra 180 makes the group's left side, where the current
        // ball sits, face the point.
        this.aimPoint.set(screenX, screenY);
        this.aimPoint.set(this.board.screenToStageCoordinates(this.aimPoint));
        float dx = this.aimPoint.x - this.centerX;
        float dy = this.aimPoint.y - this.centerY;
        // Example: a point straight to the right of the centre gives an atan2 of 0 and so a
        // rotation of 180, which turns the left-hand current ball to face right.
        setRotation(MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees + 180.0f);
    }

    private BallActor createBall() {
        BallActor ball = null;
        // When no colour is enabled, type 0 is returned without touching the random source.
        if (!(this.hasBall0 || this.hasBall1 || this.hasBall2 || this.hasBall3 || this.hasBall4)) {
            ball = new BallActor(0);
        } else {
            // draw random types until one of the enabled colors comes up
            while (ball == null) {
                // A type outside 0 to 4, or a disabled one, leaves ball null and another index is
                // drawn. Every draw is logged.
                int ballType = this.board.randomIndex();
                Gdx.app.log("ShoogerGroup", "getBall:" + ballType);
                switch (ballType) {
                    case 0:
                        if (this.hasBall0) {
                            ball = new BallActor(ballType);
                            break;
                        }
                        break;
                    case 1:
                        if (this.hasBall1) {
                            ball = new BallActor(ballType);
                            break;
                        }
                        break;
                    case 2:
                        if (this.hasBall2) {
                            ball = new BallActor(ballType);
                            break;
                        }
                        break;
                    case 3:
                        if (this.hasBall3) {
                            ball = new BallActor(ballType);
                            break;
                        }
                        break;
                    case 4:
                        if (this.hasBall4) {
                            ball = new BallActor(ballType);
                            break;
                        }
                        break;
                }
            }
        }
        return ball;
    }

    public final void disableColor(int colorType) {
        switch (colorType) {
            case 0:
                this.hasBall0 = false;
                break;
            case 1:
                this.hasBall1 = false;
                break;
            case 2:
                this.hasBall2 = false;
                break;
            case 3:
                this.hasBall3 = false;
                break;
            case 4:
                this.hasBall4 = false;
                break;
        }
        // With no colours left, the queue goes inactive and returns before checking the balls, so
        // both balls keep their types.
        if (!this.hasBall0 && !this.hasBall1 && !this.hasBall2 && !this.hasBall3 && !this.hasBall4) {
            this.active = false;
            return;
        }
        // A current ball of the removed colour is replaced by a new random ball rather than by the
        // next ball, and the new ball plays the grow-in again.
        if (this.currentBall.getBallType() == colorType) {
            removeActor(this.currentBall);
            placeCurrent(true);
        }
        // The next ball is drawn again in the same place at x 88.
        if (this.nextBall.getBallType() == colorType) {
            removeActor(this.nextBall);
            this.nextBall = createBall();
            this.nextBall.setPosition(88.0f, getHeight() / 2.0f);
            addActorBefore(this.shooter, this.nextBall);
        }
    }
}
