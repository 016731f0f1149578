package geom.curve.bezier;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.mivinia.common.Point;

/**
 * Steps along one quadratic Bezier curve at even distances. computeSteps sets the curve that
 * pointAt then walks; one curve at a time, from one thread.
 */
public final class QuadBezier {

	/** Samples of the curve used to measure its length. */
	private static final int SAMPLES = 256;

	private static float x0, y0, x1, y1, x2, y2;

	private static int steps;

	/** Arc length from the start to sample i. */
	private static final float[] lengths = new float[SAMPLES + 1];

	private QuadBezier() {
	}

	/**
	 * Takes the curve from p0 to p2 pulled toward p1 and returns its number of steps: about one step
	 * per smoothness pixels of its length.
	 */
	public static int computeSteps(Point p0, Point p1, Point p2, int smoothness) {
		x0 = p0.x;
		y0 = p0.y;
		x1 = p1.x;
		y1 = p1.y;
		x2 = p2.x;
		y2 = p2.y;
		lengths[0] = 0;
		float px = x0, py = y0;
		for (int i = 1; i <= SAMPLES; i++) {
			float t = (float) i / SAMPLES;
			float x = coord(x0, x1, x2, t), y = coord(y0, y1, y2, t);
			lengths[i] = lengths[i - 1] + (float) Math.hypot(x - px, y - py);
			px = x;
			py = y;
		}
		steps = Math.round(lengths[SAMPLES] / smoothness);
		return steps;
	}

	/**
	 * Returns [x, y, tangent angle in degrees] at step j (0 is the start, the step count is the end),
	 * or null for a step outside the curve.
	 */
	public static Array<Float> pointAt(int j) {
		if (j < 0 || j > steps || steps == 0) {
			return null;
		}
		float target = lengths[SAMPLES] * j / steps;
		int i = 1;
		while (i < SAMPLES && lengths[i] < target) {
			i++;
		}
		float span = lengths[i] - lengths[i - 1];
		float part = span > 0 ? (target - lengths[i - 1]) / span : 0;
		float t = (i - 1 + part) / SAMPLES;
		float dx = 2 * (1 - t) * (x1 - x0) + 2 * t * (x2 - x1);
		float dy = 2 * (1 - t) * (y1 - y0) + 2 * t * (y2 - y1);
		Array<Float> point = new Array<Float>(3);
		point.add(coord(x0, x1, x2, t));
		point.add(coord(y0, y1, y2, t));
		point.add(MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees);
		return point;
	}

	private static float coord(float a, float b, float c, float t) {
		float u = 1 - t;
		return u * u * a + 2 * u * t * b + t * t * c;
	}
}
