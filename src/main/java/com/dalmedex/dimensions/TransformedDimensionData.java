/*
 * Holds three points and a transform matrix, set once in the constructor and read back through
 * getters; the constructor keeps the given objects, so later changes to them show through.
 */
package com.dalmedex.dimensions;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class TransformedDimensionData {
	
	private Point3d point1;
	private Point3d point2;
	private Point3d point3;
	private Matrix4d transformMatrix;
	
	public TransformedDimensionData(Point3d p1, Point3d p2, Point3d p3, Matrix4d m) {
		point1 = p1;
		point2 = p2;
		point3 = p3;
		transformMatrix = m;
	}

	public Point3d getPoint1() {
		return point1;
	}

	public Point3d getPoint2() {
		return point2;
	}

	public Point3d getPoint3() {
		return point3;
	}

	public Matrix4d getTransformMatrix() {
		return transformMatrix;
	}
}
