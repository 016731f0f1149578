/*
 * Checks QuadBezier, whose static pointAt reads samples left by the last computeSteps call, so
 * computeSteps must run first. Each sample holds x, y and then a heading in degrees.
 */
package geom.curve.bezier;

import com.badlogic.gdx.utils.Array;
import com.mivinia.common.Point;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class QuadBezierTest {

    @Test
    public void stepsAreEvenAndFollowTheTangent() {
        // A quarter turn from (0,0) toward (200,0), ending at (200,200): about 325 px long.
        int steps = QuadBezier.computeSteps(new Point(0, 0), new Point(200, 0), new Point(200, 200), 2);
        // About 325 px at 2 px per step gives about 162 steps; the range allows for the length
        // estimate.
        assertTrue("steps " + steps, steps > 150 && steps < 170);
        Array<Float> first = QuadBezier.pointAt(0);
        Array<Float> last = QuadBezier.pointAt(steps);
        assertEquals(0f, first.get(0), 0.01f);
        assertEquals(0f, first.get(2), 0.5f);
        assertEquals(200f, last.get(0), 0.01f);
        assertEquals(200f, last.get(1), 0.01f);
        // The tangent starts along +x (0°) and, from control (200,0) to end (200,200), ends along
        // +y (90°).
        assertEquals(90f, last.get(2), 0.5f);
        for (int j = 1; j <= steps; j++) {
            Array<Float> a = QuadBezier.pointAt(j - 1), b = QuadBezier.pointAt(j);
            double gap = Math.hypot(b.get(0) - a.get(0), b.get(1) - a.get(1));
            assertEquals("gap at step " + j, 2.0, gap, 0.1);
        }
        // Indexes outside 0..steps give null rather than throwing.
        assertNull(QuadBezier.pointAt(steps + 1));
        assertNull(QuadBezier.pointAt(-1));
    }
}
