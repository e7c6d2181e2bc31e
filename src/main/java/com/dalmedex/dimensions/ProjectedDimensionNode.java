/*
 * Pairs a DimensionNode with its projected float point; span buckets measure span length as the
 * distance between two such points.
 */
package com.dalmedex.dimensions;

import com.dalmedex.dimensions.nodes.DimensionNode;

import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

public class ProjectedDimensionNode {
	
	/**
	 * The dimension node that lies on the perpLine
	 */
	private  DimensionNode dimNode;
	
	/**
	 * The projection of dimNode on the perpLine
	 */
	private  Point3f projectedPoint;
	
	public ProjectedDimensionNode(DimensionNode dimNode, Point3f projectedPoint) 
	{
		this.dimNode = dimNode;
		this.projectedPoint = projectedPoint;
	}
	
	public DimensionNode getDimNode() {
		return dimNode;
	}
	
	public void setDimNode(DimensionNode dimNode) {
		this.dimNode = dimNode;
	}
	
	public Point3f getProjectedPoint() {
		return projectedPoint;
	}
	
	/**
	 * Builds a new Point3f, narrowing each double coordinate to float.
	 */
	public void setProjectedPoint(Point3d projectedPoint) {
		this.projectedPoint = new Point3f((float)projectedPoint.x, (float)projectedPoint.y, (float)projectedPoint.z);
	}
	
	public float x() {
		return projectedPoint.x;
	}
	
	public float y() {
		return projectedPoint.y;
	}
	
	/**
	 * Edits the stored point in place, so whoever shares the constructor's Point3f sees the new z.
	 */
	public void setZ(float z) {
		projectedPoint.z = z;
	}
}
