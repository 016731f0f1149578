/*
 * Checks on the game thread that BallActor.placeAt, given an index outside a two-entry path, keeps
 * that index but hides a ball previously shown at index 1.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.utils.Array;
import org.junit.Test;

import static com.dorroto.candy.blast.legend.HeadlessGame.run;
import static org.junit.Assert.*;

public class PlayBallPlacementTest {

    @Test
    public void anIndexOutsideThePathIsKeptAndHidesTheBall() {
        run(() -> {
            Array<Array<Float>> path = new Array<>();
            path.add(Array.with(100f, 200f, 0f));
            path.add(Array.with(102f, 200f, 0f));
            BallActor ball = new BallActor(2);
            // One index below the path and one past its end, each after a placement that shows the
            // ball.
            for (int index : new int[] {-3, 2}) {
                ball.placeAt(1, path);
                assertTrue(ball.isVisible());
                assertEquals(75f, ball.getX(), 0.01);
                ball.placeAt(index, path);
                assertEquals(index, ball.getIndex());
                assertFalse("index " + index + " shown", ball.isVisible());
            }
        });
    }
}
