package com.dalmedex.dimensions;

import javax.vecmath.Point3d;

/**
 * The line the user drags to ask for dimensions, from its start point to its end point. The points
 * are held as passed, not copied.
 */
public class DimensionGesture {

	/**
	 * Where the gesture starts
	 */
	private Point3d start;

	/**
	 * Where the gesture ends
	 */
	private Point3d end;

	/**
	 * Nothing is checked here; the builder returns null rather than a gesture whose clicks lie too
	 * close.
	 */
	public DimensionGesture(Point3d start, Point3d end) {
		this.start = start;
		this.end = end;
	}

	public Point3d getStart() {
		return start;
	}

	public void setStart(Point3d start) {
		this.start = start;
	}

	public Point3d getEnd() {
		return end;
	}

	public void setEnd(Point3d end) {
		this.end = end;
	}

}
