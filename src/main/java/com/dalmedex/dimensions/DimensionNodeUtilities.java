package com.dalmedex.dimensions;

import com.dalmedex.dimensions.aspect.DimensionNodeHostAspect;
import com.dalmedex.dimensions.debug.DimensionDebugPanel;
import com.dalmedex.dimensions.nodes.DimensionNode;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import net.dirtt.icebox.ice3dviewer.ControlView3D;
import net.dirtt.icelib.ext3d.IceBranchGroup;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TransformableEntity;
import net.dirtt.utilities.MathUtilities;
import net.dirtt.utilities.Utility3D;
import net.dalmedex.icescenegraph.geometry.primitives.SphereGeneration;

import org.openmali.vecmath2.Colorf;
import org.xith3d.scenegraph.Shape3D;

/**
 * Static helpers for projecting dimension nodes onto a plane, comparing line angles and drawing
 * debug spheres on host entities.
 */
public class DimensionNodeUtilities {

	public static final float GESTURE_LINE_ANGLE_TOLERANCE = 0.01f;
	public static final float DUPLICATE_NODE_FILTER_TOLERANCE = 0.01f;
	public static final String DIMENSION_NODE_DEBUG_NAME = "Dimension Debug Node";
	
	
	/**
	 * gets the normalized angle between 2 lines in degrees
	 * @param correctedGestureLine the line to check
	 * @param nodeLine the line to check against
	 * @return angle between the lines
	 */
	public static double getAngle(Line2D correctedGestureLine, Line2D nodeLine) {
		double angle = angleBetween2Lines(correctedGestureLine, nodeLine);
		angle = MathUtilities.normalizeRotation((float)angle);
		angle = Math.toDegrees(angle);
		
		return angle;
	}
	
	/**
	 * Angle between the lines in degrees, shifted to 0..360 and snapped to 0 when within tolerance
	 * of 0, ±180 or ±360, so lines pointing either way along the same direction both read as
	 * parallel.
	 */
	public static double getAngleForParallelCheck(Line2D correctedGestureLine, Line2D nodeLine, float tolerance) {
		double angle = angleBetween2Lines(correctedGestureLine, nodeLine);
		
		angle = MathUtilities.normalizeRotation((float)angle);
		angle = Math.toDegrees(angle);
		// After this step the angle is in 0..360, so the -360 and -180 checks below can only match
		// through tolerance at the edges.
		angle = makeAnglePositive(angle);
		if(	MathUtilities.isSameDouble(-360.0, angle, tolerance) || 
			MathUtilities.isSameDouble(360.0, angle, tolerance) || 
			MathUtilities.isSameDouble(-180.0, angle, tolerance) ||
			MathUtilities.isSameDouble(180.0, angle, tolerance) ||
			MathUtilities.isSameDouble(0.0, angle, tolerance))
			angle = 0;
		return angle;
	}
	
	/**
	 * returns the given angle as a positive angle (If the angle is between -360 and 360)
	 * such that 180 and -180 both equal 180, etc
	 * @param angle
	 * @return the absolute angle 
	 */
	public static double makeAnglePositive(double angle) {
		// Java's % keeps the sign of the dividend, so a negative angle needs 360 added: -90 gives
		// 270, -360 gives 360, and 450 gives 90.
		angle = angle < 0 ? 360 + (angle % 360) : angle % 360;
		return angle;
	}
	
	/**
	 * creates a Line2D from the two provided points transformed to a plane
	 * @param worldStart start of the line to transform
	 * @param worldEnd end of the line to transform
	 * @param ucsTransform transform from world space to the plane
	 * @return Line2D on the plane from the provided points
	 */
	public static Line2D create2DLine(Point3d worldStart, Point3d worldEnd, Matrix4d ucsTransform ) {
		// The inputs are copied because Matrix4d.transform modifies its argument in place.
		Point3d localStart = new Point3d(worldStart);
		Point3d localEnd = new Point3d(worldEnd);

		ucsTransform.transform(localStart );
		ucsTransform.transform(localEnd);
		
		// Only x and y are kept, so any depth along the plane's z axis is dropped.
		return new Line2D.Double(localStart.x, localStart.y, localEnd.x, localEnd.y);
	}
	
	/**
	 * calculates the angle between two lines
	 * @param line1 first line
	 * @param line2 second line
	 * @return the angle between the lines in radians
	 */
	public static double angleBetween2Lines(Line2D line1, Line2D line2)
	{
	    // Each direction is taken from point 2 toward point 1, so the result depends on endpoint
	    // order; reversing one line shifts the result by 180 degrees.
	    double angle1 = Math.atan2(line1.getY1() - line1.getY2(),
	                               line1.getX1() - line1.getX2());
	    double angle2 = Math.atan2(line2.getY1() - line2.getY2(),
	                               line2.getX1() - line2.getX2());
	    // The raw difference can lie anywhere in -2π..2π; callers normalize it.
	    return angle1-angle2;
	} 
	

	/**
	 * transforms a Point3f by a 4 matrix (ie transform to projection plane)
	 * @param point point to transform
	 * @param viewPlane transform matrix
	 * @return transformed point
	 */
	public static Point3f transformPoint(Point3f point, Matrix4d viewPlane ) {
		Point3d flatPoint = new Point3d(point);
		viewPlane.transform(flatPoint);
		return new Point3f((float)flatPoint.x, (float)flatPoint.y, (float)flatPoint.z);
	}
	
	/**
	 * calculates the point that is offset perpendicular from the midpoint
	 * of the line between point start and point end
	 * @param start start of line 
	 * @param end end of line
	 * @param offset distance from line
	 * @return the point that is offset perpendicular to the line
	 */
	public static Point3f calculatePerpPoint(Point3f start, Point3f end, float offset) {
		float mx = (start.x + end.x) / 2;
		float my = (start.y + end.y) / 2;
		// Only x and y are used, and the result is always in the z = 0 plane.
		float px = start.x - end.x;
		float py = start.y - end.y;
		
		// Rotating the direction (px, py) by 90 degrees gives the normal: for start (0,0) and end
		// (2,0), n is (0,-2) before normalizing, so offset 1 gives (1,-1).
		Point3f n = new Point3f(-py, px, 0);
		// When start and end share x and y the length is zero, and the division gives NaN
		// coordinates.
		double norm_length = Math.sqrt( (n.x*n.x) + (n.y*n.y));
		n.x = (float) (n.x / norm_length);
		n.y = (float) (n.y / norm_length);
		
		return new Point3f(mx + n.x * offset, my + n.y * offset, 0);
	}
	
	/**
	 * creates a debug sphere at the given location on a host entity
	 */
	public static Shape3D createDebugDimensionNode(DimensionNodeHostAspect aspect, Point3f location, Color color, float scale) {
		IceEntity iceEntity = aspect.getHostEntity();
		
		if(iceEntity!=null && (iceEntity instanceof TransformableEntity)) {
			TransformableEntity ent = (TransformableEntity)iceEntity;
			Point3f p = ent.convertPointToWorldSpace(location);
			return createDebugDimensionNode(p, location, color, scale);
		}
		// Null when the host entity is missing or not a TransformableEntity.
		return null;
	}
	
	public static Shape3D createDebugDimensionNode(Point3f pointInHostWorldSpace, Point3f location, Color color, float scale) {
		// The world point is remapped as (x, z, -y) before the sphere is built. location is not
		// used here.
		Shape3D sphere = Utility3D.createSphereOrHemiGeometry(SphereGeneration.SphereType.SPHERE, scale, new Point3f(pointInHostWorldSpace.x, pointInHostWorldSpace.z, -pointInHostWorldSpace.y),false);
			
		sphere.getAppearance(true).getColoringAttributes(true).setColor(new Colorf(color));
		// getAppearance(true) and getColoringAttributes(true) are called with true, which appears
		// to request creation when the attribute is absent, so the color and texture calls have a
		// target.
		sphere.getAppearance(true).setTextureUnit(0, ControlView3D.getGradienTexture());
		return sphere;
	}
	  
	/**
	 * Groups the nodes whose rule ID matches the given rule, keyed by dimension tag, keeping input
	 * order within each tag. Nodes of other rules are skipped, and an empty input gives an empty
	 * map.
	 */
	public static HashMap<String, List<ProjectedDimensionNode>> sortNodesByTagForRule(List<ProjectedDimensionNode> finalNodes, DimensionNodeRule rule) {
		HashMap<String, List<ProjectedDimensionNode>> nodesSortedByTag = new HashMap<String,List<ProjectedDimensionNode>>();
		for(ProjectedDimensionNode projectedNode : finalNodes) {  
			DimensionNode dimNode = projectedNode.getDimNode();
			if(dimNode.getRule().ruleID().equals(rule.ruleID())) {
				String projectedNodeTag = projectedNode.getDimNode().getDimensionTag();
				List<ProjectedDimensionNode> nodesByTag = nodesSortedByTag.get(projectedNodeTag);
				if(nodesByTag==null) {
					nodesByTag = new ArrayList<ProjectedDimensionNode>();
					nodesSortedByTag.put(projectedNodeTag, nodesByTag);
				}
				
				nodesByTag.add(projectedNode);
				
			}
		}
		return nodesSortedByTag;
	}
	
	/**
	 * draws all dimension nodes on a given host
	 * @param aspect the host to draw dimension debug points on
	 */
	public static void drawDimensionDebug(DimensionNodeHostAspect aspect) {
		List<DimensionNode> dimensionNodeContainer = aspect.getDimensionNodes();
		
		if(dimensionNodeContainer==null) return;
		// Debugging is on only while the panel's tag list exists; only nodes whose tag is in it
		// are drawn.
		if(DimensionDebugPanel.DIMENSION_DEBUG_TAG_LIST ==null) return;
		for (DimensionNode n : dimensionNodeContainer) {
			// create a sphere of the given color to represent the node
			Color color = n.getColor();
			if(DimensionDebugPanel.DIMENSION_DEBUG_TAG_LIST.contains(n.getDimensionTag())) {
				// The node location gets a full-size sphere and its target a half-size one, both
				// in the node's color.
				Shape3D sphere = DimensionNodeUtilities.createDebugDimensionNode(aspect, new Point3f((float)n.getLocationHostLocalSpace().x, (float)n.getLocationHostLocalSpace().y, (float)n.getLocationHostLocalSpace().z), color, 1.0f);
				Shape3D vectorSphere = DimensionNodeUtilities.createDebugDimensionNode(aspect, new Point3f((float)n.getTargetHostLocalSpace().x, (float)n.getTargetHostLocalSpace().y, (float)n.getTargetHostLocalSpace().z), color, 0.5f);
				// Without a transformable host entity there is no sphere and no branch to add it to.
				if(sphere==null || vectorSphere==null) continue;
				
				// Both spheres share a fixed name.
				sphere.setName(DimensionNodeUtilities.DIMENSION_NODE_DEBUG_NAME);
				vectorSphere.setName(DimensionNodeUtilities.DIMENSION_NODE_DEBUG_NAME);
				DimensionNodeUtilities.addDebugShapesToHostBranch(sphere, vectorSphere, aspect);
				
			}}
	}
	
	private static void addDebugShapesToHostBranch(Shape3D sphere, Shape3D vectorSphere, DimensionNodeHostAspect aspect) {
		IceEntity iceEntity = aspect.getHostEntity();
		if(iceEntity!=null && (iceEntity instanceof TransformableEntity)) {
			TransformableEntity ent = (TransformableEntity)iceEntity;

			IceBranchGroup debugSpheresGroup = ent.getIceBranch();
			addDebugShapesToHostBranch(sphere, vectorSphere, debugSpheresGroup);

		}
		
	}
	
	public static void addDebugShapesToHostBranch(Shape3D sphere, Shape3D vectorSphere, IceBranchGroup debugSpheresGroup) {
		
		if(debugSpheresGroup!=null) {
			if (sphere != null) {
				debugSpheresGroup.addChild(sphere);
				// Only sphere is null-checked, yet vectorSphere is added as well.
				debugSpheresGroup.addChild(vectorSphere);
			}
		}
	}
	
	public static List<DimensionNodeHostAspect> getDimensionAspects(Solution solution) {
		// find all dimension node host aspects in the solution
		List<DimensionNodeHostAspect> aspects = new ArrayList<DimensionNodeHostAspect>();
		
		// The two true flags are passed to getChildrenByClass as given; which children they
		// include is decided there.
		List<IceEntity> entities = solution.getChildrenByClass(IceEntity.class, true, true);		
		for (IceEntity entity : entities) {
			DimensionNodeHostAspect aspect = (DimensionNodeHostAspect)entity.findAspect(DimensionNodeHostAspect.class);
			if (aspect!=null) {
				aspects.add(aspect);
			}
		}
		
		return aspects;
	}
	
	/**
	 * Same as the aspect-based path, for hosts that implement DimensionNodeHost directly.
	 */
	public static void addDebugShapesToHostBranchLegacy(Shape3D sphere, Shape3D vectorSphere, DimensionNodeHost host) {
		IceBranchGroup debugSpheresGroup = host.getIceBranch();
		addDebugShapesToHostBranch(sphere, vectorSphere, debugSpheresGroup);
	}
	
	public static void drawDimensionDebugLegacy(DimensionNodeHost host) {
		List<DimensionNode> dimensionNodeContainer = host.getDimensionNodes();

		if(dimensionNodeContainer==null) return;
		if(DimensionDebugPanel.DIMENSION_DEBUG_TAG_LIST ==null) return;
		for (DimensionNode n : dimensionNodeContainer) {
			// create a sphere of the given color to represent the node
			Color color = n.getColor();
			if(DimensionDebugPanel.DIMENSION_DEBUG_TAG_LIST.contains(n.getDimensionTag())) {
				Shape3D sphere = DimensionNodeUtilities.createDebugDimensionNodeLegacy(host, new Point3f((float)n.getLocationHostLocalSpace().x, (float)n.getLocationHostLocalSpace().y, (float)n.getLocationHostLocalSpace().z), color, 1.0f);
				Shape3D vectorSphere = DimensionNodeUtilities.createDebugDimensionNodeLegacy(host, new Point3f((float)n.getTargetHostLocalSpace().x, (float)n.getTargetHostLocalSpace().y, (float)n.getTargetHostLocalSpace().z), color, 0.5f);
				sphere.setName(DimensionNodeUtilities.DIMENSION_NODE_DEBUG_NAME);
				vectorSphere.setName(DimensionNodeUtilities.DIMENSION_NODE_DEBUG_NAME);
				DimensionNodeUtilities.addDebugShapesToHostBranchLegacy(sphere, vectorSphere, host);
				
			} 
			}
	}
	
	public static Shape3D createDebugDimensionNodeLegacy(DimensionNodeHost hostEnt, Point3f location, Color color, float scale) {
		return createDebugDimensionNode(hostEnt.convertPointToWorldSpace(location), location, color, scale);
	}
	
	public static List<DimensionNodeHost> getLegacyHosts(Solution solution) {
		return solution.getChildrenByClass(DimensionNodeHost.class, true, true);
	}
	
}
