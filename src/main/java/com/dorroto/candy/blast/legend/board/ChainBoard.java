/*
 * Moves a chain of balls along a sampled curve, inserts shot balls into it, and removes
 * same-colored runs of three or more with combo scoring. buildPath turns control points into a
 * list of path points, and each ball is placed at a slot index into that list. Balls in `tiles`
 * are kept in slot order: touching neighbours sit 27 slots apart, and a difference above 28 counts
 * as a gap. reset must run before any other call that reads `tiles`, since the constructor leaves
 * it unset. A shot lands through pullTile, while updateFollowers opens room as it flies; matches
 * that leave same-colored ends apart queue a pull-back handled by closeGaps and then
 * applyDelayedPushes.
 */
package com.dorroto.candy.blast.legend.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Array;
import com.mivinia.common.Point;
import com.dorroto.candy.blast.legend.actor.BallActor;
import com.dorroto.candy.blast.legend.actor.BombAnimation;
import com.dorroto.candy.blast.legend.actor.PlaceholderActor;
import com.dorroto.candy.blast.legend.managers.ComboStats;
import com.dorroto.candy.blast.legend.screens.ShooterGroup;
import geom.curve.bezier.QuadBezier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/////////////////////////////////////////
//
//This class will create and update the path and handle all balls logic.
//
/////////////////////////////////////////

public final class ChainBoard {
    /**
     * Upper bound on balls during refill; once tiles.size reaches it, refill hands over through
     * onLaunchDone.
     */
    private int capacity;           // full ball count
    /**
     * Rises by one for each removal in a cascade and returns to 0 when no follow-up match is
     * found; it multiplies match points.
     */
    private int chainCombo;     // current combo chain
    /**
     * Largest chainCombo seen before a reset to 0.
     */
    private int bestCombo;
    /**
     * Counts how often chainCombo has reached exactly 2.
     */
    private int doubleCount;
    /**
     * Path slot walked forward 27 at a time by advanceFront; collectMatch sets it to the last
     * ball's slot when a match clears the board with no shots left.
     */
    private int progress;
    /**
     * Balls whose segment should be pulled back onto a same-colored ball before them; closeGaps
     * drains it once matchPending is set.
     */
    private Array<BallActor> pending;
    private boolean matchPending;   // enables gap closing once the check delay has elapsed
    ShooterGroup game;
    /**
     * Maps a shot ball in flight to the chain ball whose segment updateFollowers pushes forward to
     * make room; the entry is removed when the shot lands.
     */
    HashMap<BallActor, BallActor> followTargets;

    Array<BallActor> tiles;  // balls on the path, ordered by path index
    /**
     * Each entry comes from QuadBezier.pointAt, and its first two values are read as x and y.
     */
    Array<Array<Float>> path;         // coordinate path
    /**
     * Passed to QuadBezier.computeSteps to set how many points each curve piece yields.
     */
    private int smoothness = 2;
    private int pendingCount;
    /**
     * Total slots each pending ball's segment has been pulled back in closeGaps; two thirds of it
     * becomes a delayed push once the ball joins.
     */
    private HashMap<BallActor, Integer> pushCounts;
    /**
     * Key is a position in tiles, value the slots still to push back; applyDelayedPushes spends 3
     * per call.
     */
    private HashMap<Integer, Integer> delayedPushes;

    /**
     * Leaves tiles unset, so reset must be called before refill, advance or any other method that
     * reads the chain.
     */
    public ChainBoard(ShooterGroup game, int capacity, Point[] controlPoints) {
        this.chainCombo = 0;
        this.bestCombo = 0;
        this.doubleCount = 0;
        this.progress = 0;
        this.pendingCount = 0;
        this.pending = new Array<>();
        this.followTargets = new HashMap<>();
        this.pushCounts = new HashMap<>();
        this.delayedPushes = new HashMap<>();
        this.path = new Array<>();
        this.matchPending = false;
        this.game = game;
        this.capacity = capacity;
        buildPath(controlPoints);
    }

    /**
     * For n control points this builds n - 2 quadratic pieces. Piece i bends around point i + 1,
     * starts at point 0 or at the midpoint of points i and i + 1, and ends at the next midpoint
     * or, for the last piece, at the final point. With points A, B, C, D the pieces are
     * A-B-mid(B,C) and mid(B,C)-C-D. Fewer than three points leave the path empty.
     */
    private void buildPath(final Point[] ctrlPts) {
        this.path.clear();
        for (int i = 0; i < ctrlPts.length - 2; ++i) {
            Point p0 = (i == 0) ? new Point(ctrlPts[0].x, ctrlPts[0].y)
                    : new Point((ctrlPts[i].x + ctrlPts[i + 1].x) / 2, (ctrlPts[i].y + ctrlPts[i + 1].y) / 2);
            Point p1 = new Point(ctrlPts[i + 1].x, ctrlPts[i + 1].y);
            Point p2 = (i <= ctrlPts.length - 4)
                    ? new Point((ctrlPts[i + 1].x + ctrlPts[i + 2].x) / 2, (ctrlPts[i + 1].y + ctrlPts[i + 2].y) / 2)
                    : new Point(ctrlPts[i + 2].x, ctrlPts[i + 2].y);
            // A zero cross product means the three points are collinear; moving the middle one by
            // one unit on each axis keeps the piece a real curve.
            if ((p2.x - p0.x) * (p1.y - p0.y) - (p2.y - p0.y) * (p1.x - p0.x) == 0) {
                ++p1.x;
                ++p1.y;
            }
            // pointAt takes only the step number, so it samples the piece set up by this
            // computeSteps call; the two calls must stay together in this order.
            int nSeg = QuadBezier.computeSteps(p0, p1, p2, this.smoothness);
            if (nSeg == 0) {
                System.out.println("steps:" + nSeg + " " + p0 + p1 + p2);
            }
            // Starting at 1 skips each piece's first point, so the point shared with the previous
            // piece is not added twice; null points are dropped.
            for (int j = 1; j <= nSeg; ++j) {
                Array<Float> coord = QuadBezier.pointAt(j);
                if (coord != null) {
                    this.path.add(coord);
                }
            }
        }
    }

    /**
     * Needs at least nine path points; x and y come from the first point, the third value from
     * point 8.
     */
    public final Array<Float> getStartPoint() {
        Array<Float> pt = new Array<Float>();
        pt.add(this.path.get(0).get(0));
        pt.add(this.path.get(0).get(1));
        pt.add(this.path.get(8).get(2));
        return pt;
    }

    /**
     * x and y come from six slots before the end, the third value from the last point; needs at
     * least six points.
     */
    public final Array<Float> getEndPoint() {
        Array<Float> pt = new Array<Float>();
        pt.add(this.path.get(this.path.size - 6).get(0));
        pt.add(this.path.get(this.path.size - 6).get(1));
        pt.add(this.path.get(this.path.size - 1).get(2));
        return pt;
    }

    /**
     * Appends at slot 0, so it is only called on an empty chain, where slot order cannot break.
     */
    private void spawnTile() {
        BallActor newBall = this.game.createBall();
        newBall.placeAt(0, this.path);
        this.tiles.add(newBall);
        this.game.insertBall(newBall);
    }

    public final void reset() {
        this.tiles = new Array<BallActor>();
        spawnTile();
    }

    /**
     * Drives the opening roll-in. Each call moves the front segment 3 slots, and when its first
     * ball stands exactly at slot 27 a new ball is added at slot 0, keeping 27-slot spacing; from
     * slot 0 the ninth call reaches 27. Reaching capacity or running out of shots ends the phase
     * through onLaunchDone.
     */
    public final void refill() {
        if (this.tiles.size >= this.capacity || !this.game.hasShotsLeft()) {
            this.game.onLaunchDone();
            return;
        }
        // shiftChain reads tiles.get(0), so an empty chain gets its first ball before the shift.
        if (this.tiles.size == 0) {
            spawnTile();
        }
        shiftChain(0, 3);
        if (this.tiles.get(0).getIndex() == 27) {
            BallActor newBall = this.game.createBall();
            this.tiles.insert(0, newBall);
            this.game.insertBall(newBall);
            newBall.placeAt(0, this.path);
        }
    }

    /**
     * Moves the front segment forward each call and feeds a new ball in at slot 0 once there is
     * room; an empty chain gets a fresh ball only while shots remain.
     */
    public final void advance() {
        if (this.tiles.size == 0 && this.game.hasShotsLeft()) {
            spawnTile();
            return;
        }
        if (this.tiles.size == 0) {
            return;
        }
        // The step is 2 while the front segment's last ball is in the first quarter of the path,
        // else 1: with 2000 points and that ball at slot 400 (below 500) the step is 2.
        int shift = this.tiles.get(findGapIndex(0)).getIndex() < this.path.size / 4 ? 2 : 1;
        shiftChain(0, shift);
        // Uses >= 27 because 2-slot steps can jump past slot 27.
        if (this.tiles.first().getIndex() >= 27 && this.game.hasShotsLeft()) {
            BallActor newBall = this.game.createBall();
            this.tiles.insert(0, newBall);
            newBall.placeAt(0, this.path);
            this.game.insertBall(newBall);
        }
    }

    /**
     * Returns the position of the last ball before the first gap wider than 28 slots after
     * startIdx, or the last position if there is none; an empty chain gives -1. Slots 0, 27, 54,
     * 100 from 0 give 2, since 100 - 54 = 46.
     */
    private int findGapIndex(int startIdx) {
        for (int i = startIdx + 1; i < this.tiles.size; ++i) {
            if (this.tiles.get(i).getIndex() - this.tiles.get(i - 1).getIndex() > 28) {
                return i - 1;
            }
        }
        return this.tiles.size - 1;
    }

    /**
     * Gathers the connected segment starting at startIdx: each next ball within 27 slots joins,
     * and one closer than 27 is first set to exactly 27 past the previous ball. Slots 10, 30, 60
     * become 10, 37, 64, and offset 3 then gives 13, 40, 67. A negative offset pulls the segment
     * back. A difference of 28 ends the segment here, though collectMatch treats 28 as touching.
     */
    private void shiftChain(int startIdx, int offset) {
        Array<BallActor> subChain = new Array<BallActor>();
        subChain.add(this.tiles.get(startIdx));
        int i = startIdx;
        while (i < this.tiles.size - 1) {
            if (this.tiles.get(i + 1).getIndex() - this.tiles.get(i).getIndex() <= 27) {
                if (this.tiles.get(i + 1).getIndex() - this.tiles.get(i).getIndex() < 27) {
                    this.tiles.get(i + 1).placeAt(this.tiles.get(i).getIndex() + 27, this.path);
                }
                subChain.add(this.tiles.get(i + 1));
                ++i;
            } else {
                break;
            }
        }
        for (int j = 0; j < subChain.size; ++j) {
            subChain.get(j).placeAt(subChain.get(j).getIndex() + offset, this.path);
        }
        // Checks the chain's last ball after every shift, so startHitPhase fires on each shift
        // once that ball is within 30 slots of the path end.
        if (this.tiles.get(this.tiles.size - 1).getIndex() >= this.path.size - 30) {
            this.game.startHitPhase();
        }
    }

    /**
     * An empty chain counts as free of every color.
     */
    public final boolean isColorFree(int colorType) {
        for (int i = 0; i < this.tiles.size; ++i) {
            if (this.tiles.get(i).getBallType() == colorType) {
                return false;
            }
        }
        return true;
    }

    /**
     * The 0.4 s delay runs as an action on the game group; only after it fires does closeGaps
     * start working through pending.
     */
    private void scheduleCheck(BallActor checkBall) {
        this.pending.add(checkBall);
        DelayAction delay = new DelayAction();
        delay.setTime(0.4f);
        this.game.addAction(Actions.sequence(delay, new Action() {
            @Override
            public boolean act(float delta) {
                ChainBoard.this.matchPending = true;
                return true;
            }
        }));
    }

    // Pulls separated segments back towards a same-colored ball before them and checks for matches once joined.
    public final void closeGaps() {
        // matchPending is cleared again below when the last pending ball leaves the queue.
        if (!this.matchPending || this.pending.size <= 0) {
            return;
        }
        Iterator<BallActor> iterator = this.pending.iterator();
        while (iterator.hasNext()) {
            BallActor checkBall = iterator.next();
            int ballIdx = this.tiles.indexOf(checkBall, true);
            // A ball no longer on the board (its own match removed it) is dropped; one with
            // nothing before it is skipped and stays pending.
            if (ballIdx < 0) {
                iterator.remove();
                if (this.pending.size == 0) {
                    this.matchPending = false;
                }
                continue;
            }
            if (ballIdx - 1 < 0) {
                continue;
            }
            // A predecessor of another color leaves nothing to join, so the ball leaves the queue
            // without moving.
            if (checkBall.getBallType() != this.tiles.get(ballIdx - 1).getBallType()) {
                iterator.remove();
                continue;
            }
            int gap = checkBall.getIndex() - this.tiles.get(ballIdx - 1).getIndex();
            // With a gap of 28 to 30 the step lands the ball exactly 27 slots after its
            // predecessor (29 gives 2); wider gaps close 3 slots per call (45 becomes 42). A gap
            // of 27 or less gives a step of zero or below, so the shift does not pull the segment
            // back.
            int step = gap > 30 ? 3 : gap - 27;
            if (!this.pushCounts.containsKey(checkBall)) {
                this.pushCounts.put(checkBall, step);
            } else {
                this.pushCounts.put(checkBall, this.pushCounts.get(checkBall) + step);
            }
            // Moves checkBall's whole connected segment by the step, not just the ball.
            shiftChain(ballIdx, -step);
            if (checkBall.getIndex() - this.tiles.get(ballIdx - 1).getIndex() <= 27) {
                iterator.remove();
                if (this.pending.size == 0) {
                    this.matchPending = false;
                }
                int color = this.tiles.get(ballIdx).getBallType();
                // first connected ball of another color before the joined run, or -1
                int blockerIdx = ballIdx - 1;
                // Walks back over the same-colored connected run before the joined ball; stops at
                // the first other color, or gives -1 on reaching the start or a gap wider than 28.
                while (true) {
                    if (blockerIdx < 0) {
                        blockerIdx = -1;
                        break;
                    }
                    if (this.tiles.get(blockerIdx + 1).getIndex() - this.tiles.get(blockerIdx).getIndex() > 28) {
                        blockerIdx = -1;
                        break;
                    }
                    if (this.tiles.get(blockerIdx).getBallType() != color) {
                        break;
                    }
                    --blockerIdx;
                }
                // Taken before collectMatch can remove balls, so it refers to positions as they
                // stood when the segments joined.
                int gapEnd = findGapIndex(ballIdx);
                // If the joined run reaches three it is removed and the ball before it gets the
                // delayed push; otherwise the end of the joined segment does. The amount is two
                // thirds of the total pull, rounded down: 9 slots give (9 << 1) / 3 = 6, spent as
                // two pushes of 3.
                if (collectMatch(ballIdx - 1, true) >= 3) {
                    if (blockerIdx >= 0) {
                        this.delayedPushes.put(blockerIdx, (this.pushCounts.get(checkBall) << 1) / 3);
                    }
                } else if (gapEnd >= 0) {
                    this.delayedPushes.put(gapEnd, (this.pushCounts.get(checkBall) << 1) / 3);
                }
                this.pushCounts.remove(checkBall);
            }
        }
    }

    // Moves the connected balls ending at each stored slot back by 3 until the stored amount is used up.
    public final void applyDelayedPushes() {
        if (this.delayedPushes.size() == 0) {
            return;
        }
        Iterator<Map.Entry<Integer, Integer>> iterator = this.delayedPushes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            int slot = entry.getKey();
            int remaining = entry.getValue();
            // A stored position past the end is clamped to the last ball; a negative one or an
            // empty chain moves nothing but still spends the amount.
            if (slot >= 0 && this.tiles.size != 0) {
                int i = slot >= this.tiles.size ? this.tiles.size - 1 : slot;
                Array<BallActor> group = new Array<BallActor>();
                group.add(this.tiles.get(i));
                // Walks backward from the slot while neighbours are within 27 slots, so the
                // segment that ends there moves back as one piece.
                while (i > 0 && this.tiles.get(i).getIndex() - this.tiles.get(i - 1).getIndex() <= 27) {
                    group.add(this.tiles.get(i - 1));
                    --i;
                }
                for (int j = 0; j < group.size; ++j) {
                    group.get(j).placeAt(group.get(j).getIndex() - 3, this.path);
                }
            }
            // Values drop by 3 per call: 6 becomes 3, then the entry is removed. Replacing the
            // value of an existing key is not a structural change to a HashMap, so the iterator
            // stays valid after the put below.
            if (remaining - 3 <= 0) {
                iterator.remove();
                continue;
            }
            this.delayedPushes.put(slot, remaining - 3);
        }
    }

    /**
     * Hit test for a shot ball: finds the lowest chain position at slot 15 or more whose ball is
     * within 54 units and returns false when none is. On a hit it backs the shot off, picks a
     * target slot beside the hit ball, animates there and returns true at once; insertion and the
     * match check run when the move ends.
     */
    public final boolean pullTile(final BallActor pullBall, float direction) {
        int impactIdx = -1;
        for (int i = 0; i < this.tiles.size; ++i) {
            if (this.tiles.get(i).getIndex() >= 15 && Math.sqrt((this.tiles.get(i).getX() - pullBall.getX())
                    * (this.tiles.get(i).getX() - pullBall.getX()) + (this.tiles.get(i).getY() - pullBall.getY())
                    * (this.tiles.get(i).getY() - pullBall.getY())) <= 54.0) {
                impactIdx = i;
                break;
            }
        }
        if (impactIdx == -1) {
            return false;
        }
        // Never above 54 because of the hit test, so the back-off 54 - originalDist is
        // non-negative: at 40 the shot moves 14 units back along direction, given in degrees.
        final float originalDist = (float) Math.sqrt((this.tiles.get(impactIdx).getX() - pullBall.getX())
                * (this.tiles.get(impactIdx).getX() - pullBall.getX()) + (this.tiles.get(impactIdx).getY() - pullBall.getY())
                * (this.tiles.get(impactIdx).getY() - pullBall.getY()));
        // Pull back along incoming angle to prevent overlap
        pullBall.setX(pullBall.getX() - (54.0f - originalDist) * MathUtils.cosDeg(direction));
        pullBall.setY(pullBall.getY() - (54.0f - originalDist) * MathUtils.sinDeg(direction));
        boolean chooseAhead;
        // Compares the shot's distance to the path points 27 slots before and after the hit ball
        // and takes the nearer; with no point before (slot below 27) it goes after, with none
        // after it goes before.
        if (this.tiles.get(impactIdx).getIndex() - 27 >= 0) {
            Array<Float> behind = this.path.get(this.tiles.get(impactIdx).getIndex() - 27);
            float behindX = behind.get(0), behindY = behind.get(1);
            float behindDist = (float) Math.sqrt((pullBall.getX() - behindX) * (pullBall.getX() - behindX)
                    + (pullBall.getY() - behindY) * (pullBall.getY() - behindY));
            if (this.tiles.get(impactIdx).getIndex() + 27 < this.path.size) {
                Array<Float> ahead = this.path.get(this.tiles.get(impactIdx).getIndex() + 27);
                float aheadX = ahead.get(0), aheadY = ahead.get(1);
                float aheadDist = (float) Math.sqrt((pullBall.getX() - aheadX) * (pullBall.getX() - aheadX)
                        + (pullBall.getY() - aheadY) * (pullBall.getY() - aheadY));
                chooseAhead = behindDist > aheadDist;
            }
            else {
                chooseAhead = false;
            }
        }
        else {
            chooseAhead = true;
        }
        final int targetIndex;
        if (chooseAhead) {
            targetIndex = this.tiles.get(impactIdx).getIndex() + 27;
            // Going after the hit ball, a following ball closer than 54 slots would overlap, so
            // its segment is registered to be pushed forward while the shot flies.
            if (impactIdx + 1 < this.tiles.size && this.tiles.get(impactIdx + 1).getIndex() - this.tiles.get(impactIdx).getIndex() < 54) {
                this.followTargets.put(pullBall, this.tiles.get(impactIdx + 1));
            }
        } else if (impactIdx - 1 < 0 || this.tiles.get(impactIdx).getIndex() - this.tiles.get(impactIdx - 1).getIndex() >= 54) {
            targetIndex = this.tiles.get(impactIdx).getIndex();
            this.followTargets.put(pullBall, this.tiles.get(impactIdx));
        } else {
            targetIndex = this.tiles.get(impactIdx - 1).getIndex() + 27;
            this.followTargets.put(pullBall, this.tiles.get(impactIdx));
        }
        Array<Float> coords = this.path.get(targetIndex);
        float absX = coords.get(0);
        float absY = coords.get(1);
        MoveToAction moveAction = new MoveToAction();
        moveAction.setDuration(0.08f);
        moveAction.setPosition(absX, absY);
        pullBall.addAction(Actions.sequence(moveAction, new Action() {
            @Override
            public boolean act(float delta) {
                // insertAt becomes the first position whose slot exceeds targetIndex, or the chain
                // size when none does; on an empty chain it stays 0. Slots 100, 127, 154 with
                // target 127 give 2.
                int insertAt = 0;
                for (int i = 0; i < ChainBoard.this.tiles.size; ++i) {
                    if (ChainBoard.this.tiles.get(i).getIndex() > targetIndex) {
                        insertAt = i;
                        break;
                    }
                    if (i == ChainBoard.this.tiles.size - 1) {
                        insertAt = i + 1;
                    }
                }
                // Removed before placement so updateFollowers stops pushing for this shot.
                ChainBoard.this.followTargets.remove(pullBall);
                pullBall.placeAt(targetIndex, ChainBoard.this.path);
                ChainBoard.this.tiles.insert(insertAt, pullBall);
                ChainBoard.this.game.insertBall(pullBall);
                // A same-colored neighbour across a gap wider than 28 queues the later ball of the
                // pair, since closeGaps pulls a ball toward the one before it.
                if (insertAt - 1 >= 0 && ChainBoard.this.tiles.get(insertAt - 1).getBallType() == ChainBoard.this.tiles.get(insertAt).getBallType()
                        && ChainBoard.this.tiles.get(insertAt).getIndex() - ChainBoard.this.tiles.get(insertAt - 1).getIndex() > 28) {
                    ChainBoard.this.scheduleCheck(ChainBoard.this.tiles.get(insertAt));
                }
                if (insertAt + 1 < ChainBoard.this.tiles.size && ChainBoard.this.tiles.get(insertAt + 1).getBallType() == ChainBoard.this.tiles.get(insertAt).getBallType()
                        && ChainBoard.this.tiles.get(insertAt + 1).getIndex() - ChainBoard.this.tiles.get(insertAt).getIndex() > 28) {
                    ChainBoard.this.scheduleCheck(ChainBoard.this.tiles.get(insertAt + 1));
                }
                // The count is not used here; chain mode removes the run itself when it reaches
                // three.
                ChainBoard.this.collectMatch(insertAt, true);
                return true;
            }
        }));
        return true;
    }

    /**
     * For each shot in flight, counts how many slots past its anchor the path must go before the
     * point is at least 54 units from the shot, and shifts the anchor's segment by that count; no
     * collision gives 0. The count stops at the path end, and an anchor that has left the chain is
     * skipped.
     */
    public final void updateFollowers() {
        if (this.followTargets.size() == 0) {
            return;
        }
        for (Map.Entry<BallActor, BallActor> entry : this.followTargets.entrySet()) {
            final BallActor mover = entry.getKey();
            BallActor anchor = entry.getValue();
            int pushSlots = 0;
            boolean collision = (float) Math.sqrt((mover.getX() - anchor.getX()) * (mover.getX() - anchor.getX())
                    + (mover.getY() - anchor.getY()) * (mover.getY() - anchor.getY())) < 54.0f;
            while (collision && anchor.getIndex() + pushSlots + 1 < this.path.size) {
                ++pushSlots;
                Array<Float> nextPos = this.path.get(anchor.getIndex() + pushSlots);
                float nx = nextPos.get(0);
                float ny = nextPos.get(1);
                collision = (float) Math.sqrt((mover.getX() - nx) * (mover.getX() - nx) + (mover.getY() - ny) * (mover.getY() - ny)) < 54.0f;
            }
            int anchorIdx = this.tiles.indexOf(anchor, true);
            if (anchorIdx != -1) {
                shiftChain(anchorIdx, pushSlots);
            }
        }
    }

    /**
     * Walks from the back so removeIndex never shifts a ball not yet visited; balls beyond slot
     * path.size - 30 are removed, the rest move 12 slots forward, and onHitDone fires when the
     * last ball goes.
     */
    public final void removeTrailing() {
        for (int i = this.tiles.size - 1; i >= 0; --i) {
            if (this.tiles.get(i).getIndex() > this.path.size - 30) {
                this.game.getRoot().removeActor(this.tiles.get(i));
                this.tiles.removeIndex(i);
                if (this.tiles.size == 0) {
                    this.game.onHitDone();
                }
            } else {
                this.tiles.get(i).placeAt(this.tiles.get(i).getIndex() + 12, this.path);
            }
        }
    }

    /**
     * Each call moves progress 27 slots and awards 10 points with a popup 10 units right of that
     * point; once the next step would be negative or within 30 slots of the end, it calls
     * onLevelComplete instead. From 0 the first call lands on 27.
     */
    public final void advanceFront() {
        if (this.progress + 27 < 0 || this.progress + 27 >= this.path.size - 30) {
            this.game.onLevelComplete();
            return;
        }
        this.game.score += 10;
        this.progress += 27;
        this.game.showScorePopup(10, 10.0f + this.path.get(this.progress).get(0), this.path.get(this.progress).get(1));
    }

    public final int getBestCombo() {
        return this.bestCombo;
    }

    public final int getDoubleCount() {
        return this.doubleCount;
    }

    /**
     * Collects the impact ball and same-colored visible neighbours on both sides, stopping at
     * another color. In chain mode a gap wider than 28 also stops it, and three or more balls are
     * removed and scored; otherwise the count spans gaps and nothing is removed. Returns the count
     * either way.
     */
    private int collectMatch(int impactIdx, boolean chainMode) {
        Array<BallActor> matched = new Array<BallActor>();
        matched.add(this.tiles.get(impactIdx));
        int targetColor = this.tiles.get(impactIdx).getBallType();
        int right = impactIdx + 1;
        while (right < this.tiles.size && this.tiles.get(right).getBallType() == targetColor && this.tiles.get(right).isVisible()) {
            if (this.tiles.get(right).getIndex() - this.tiles.get(right - 1).getIndex() <= 28) {
                matched.add(this.tiles.get(right));
                ++right;
            }
            else {
                if (chainMode) {
                    break;
                }
                matched.add(this.tiles.get(right));
                ++right;
            }
        }
        int left = impactIdx - 1;
        while (left >= 0 && this.tiles.get(left).getBallType() == targetColor && this.tiles.get(left).isVisible()) {
            if (this.tiles.get(left + 1).getIndex() - this.tiles.get(left).getIndex() <= 28) {
                matched.add(this.tiles.get(left));
                --left;
            }
            else {
                if (chainMode) {
                    break;
                }
                matched.add(this.tiles.get(left));
                --left;
            }
        }
        // left now holds the leftmost matched position; after the removal below, the ball that
        // followed the run moves into it and left - 1 is the ball before the run.
        ++left;
        if (matched.size > 2 && chainMode) {
            ++this.chainCombo;

            // The floating combo label starts at the second match of a cascade.
            if (chainCombo >= 2) {
                float cx = this.game.cannon.getX();
                float cy = this.game.cannon.getY();
                PlaceholderActor label = new PlaceholderActor(chainCombo);
                label.setPosition(cx, cy + 50.0f);
                label.setScale(0.4f);
                this.game.addActor(label);
                label.getColor().a = 1.0f;
                label.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(cx, cy + 100.0f, 2.0f), Actions.alpha(0.2f, 2.0f)), Actions.removeActor()));
            }
            if (this.chainCombo == 2) {
                ++this.doubleCount;
            }
            for (int k = 0; k < matched.size; ++k) {
                BallActor matchBall = matched.get(k);
                // Ball k, counting from 0, earns (k + 1) * 10 * chainCombo: three balls at combo 1
                // give 10 + 20 + 30 = 60, at combo 2 they give 120.
                this.game.score += (k + 1) * 10 * this.chainCombo;
                if (matchBall.getIndex() >= 0) {
                    this.game.showScorePopup(this.chainCombo * ((k + 1) * 10), this.path.get(matchBall.getIndex()).get(0),
                            this.path.get(matchBall.getIndex()).get(1) + 54.0f);
                    int ballVal = matchBall.getBallType();
                    float bx = this.path.get(matchBall.getIndex()).get(0);
                    float by = this.path.get(matchBall.getIndex()).get(1);
                    BombAnimation fx = new BombAnimation(ballVal);
                    fx.setPosition(bx, by);
                    this.game.addActor(fx);
                }
            }
            ComboStats.getInstance().record(this.chainCombo);
            // Checked before the removal, while tiles still holds the matched balls, so progress
            // can read the last one's slot.
            if (this.tiles.size == matched.size && !this.game.hasShotsLeft()) {
                this.progress = this.tiles.get(this.tiles.size - 1).getIndex();
                this.game.onFlyFinished();
            }
            for (int i = 0; i < matched.size; ++i) {
                this.game.getRoot().removeActor(matched.get(i));
                this.tiles.removeValue(matched.get(i), true);
            }
            this.game.handleHit(matched.get(0).getBallType());
            // When the balls now meeting across the removed run share a color, the later one is
            // queued for closeGaps so the cascade can continue with chainCombo kept. If a count
            // across gaps finds fewer than three there, the combo closes now: chainCombo * 100 is
            // shown from combo 2, bestCombo is updated and the counter resets.
            if (left - 1 >= 0 && left < this.tiles.size && this.tiles.get(left - 1).getBallType() == this.tiles.get(left).getBallType()) {
                if (collectMatch(left, false) < 3) {
                    if (this.chainCombo >= 2) {
                        this.game.showScorePopup(this.chainCombo * 100, this.game.cannon.getX() + 70.0f, this.game.cannon.getY() + 50.0f);
                    }
                    if (this.chainCombo > this.bestCombo) {
                        this.bestCombo = this.chainCombo;
                    }
                    this.chainCombo = 0;
                }
                scheduleCheck(this.tiles.get(left));
            }
            else {
                // No matching ends meet, so the combo closes here the same way.
                if (this.chainCombo >= 2) {
                    this.game.showScorePopup(this.chainCombo * 100, this.game.cannon.getX() + 70.0f, this.game.cannon.getY() + 50.0f);
                }
                if (this.chainCombo > this.bestCombo) {
                    this.bestCombo = this.chainCombo;
                }
                this.chainCombo = 0;
            }
        }
        return matched.size;
    }

}
