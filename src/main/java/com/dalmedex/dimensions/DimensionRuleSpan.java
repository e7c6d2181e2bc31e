package com.dalmedex.dimensions;

import com.dalmedex.polyhedron.math.Plane3d;

/**
 * A span between two projected dimension nodes that share a tag, with the tier, construction plane
 * and gesture used to lay it out.
 */
public class DimensionRuleSpan {

	/**
	 * One end of the span denoted by the projected DimensionNode's location
	 */
	private ProjectedDimensionNode start = null;
	
	/**
	 * One end of the span denoted by the projected DimensionNode's location
	 */
	private ProjectedDimensionNode end = null;
	
	/**
	 * The tag of the DimensionNodes that are part of this span
	 */
	private String nodeTag;
	
	/**
	 * The tier value of the span
	 */
	private int tier = 1; 
	
	/**
	 * Null until set; no constructor sets it.
	 */
	private Plane3d constructionPlane = null;
	
	/**
	 * Null until set; no constructor sets it.
	 */
	private DimensionGesture gestureLine = null;
	
	public DimensionRuleSpan(String nodeTag, ProjectedDimensionNode start, ProjectedDimensionNode end) {
		this.nodeTag = nodeTag;
		this.start = start;
		this.end = end;
		
	}

	public String getNodeTag() {
		return nodeTag;
	}

	public void setNodeTag(String nodeTag) {
		this.nodeTag = nodeTag;
	}

	public ProjectedDimensionNode getStart() {
		return start;
	}

	public void setStart(ProjectedDimensionNode start) {
		this.start = start;
	}

	public ProjectedDimensionNode getEnd() {
		return end;
	}

	public void setEnd(ProjectedDimensionNode end) {
		this.end = end;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	public int getTier() {
		return tier;
	}

	public Plane3d getConstructionPlane() {
		return constructionPlane;
	}

	public void setConstructionPlane(Plane3d constructionPlane) {
		this.constructionPlane = constructionPlane;
	}

	public DimensionGesture getGestureLine() {
		return gestureLine;
	}

	public void setGestureLine(DimensionGesture gestureLine) {
		this.gestureLine = gestureLine;
	}

}
