package com.mivinia.common.ad;

import com.mivinia.common.Point;

import java.util.Comparator;

/**
 * Orders ads (index, showTimes) least shown first.
 */
class IconAdComparator implements Comparator<Point> {

	@Override
	public int compare(Point a, Point b) {
		return Integer.compare(a.y, b.y);
	}
}
