package com.dalmedex.dimensions;

import com.dalmedex.dimensions.nodes.DimensionNode;
import com.dalmedex.dimensions.sorting.DefaultDimensionSpanSorter;
import com.dalmedex.dimensions.sorting.DimensionSpanSorter;
import com.dalmedex.polyhedron.math.Plane3d;
import com.dalmedex.polyhedron.utils.PolyhedronPlaneUtilities;

import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import net.dirtt.utilities.MathUtilities;

/**
 * This class processes the dimension nodes passed to {@link DimensionNodeProcessor#calculateDimensions(DimensionGesture, Matrix4d, Matrix4d, Plane3d, List, Float)}.
 * The gesture is corrected to the closest node direction, the nodes parallel to it are sorted and filtered, and each node's rule creates the dimensions.
 * <P>
 * This class uses {@link DimensionSpanSorter} to order the dimensions after building them based on the rules. By default it uses a
 * {@link DefaultDimensionSpanSorter}. But this is changeable.
 */
public class DimensionNodeProcessor {

	/**
	 * The dimension span sorter may be replaced to customize the order of the created dimensions.
	 */
	private DimensionSpanSorter dimensionSorter = new DefaultDimensionSpanSorter();

	public List<DimensionRuleSpan> calculateDimensions( DimensionGesture gestureWorldSpace, Matrix4d ucsMatrix, Matrix4d inverseUCS,
			Plane3d dimensionPlane, List<List<DimensionNode>> dimensionNodes ) {

		return this.calculateDimensions( gestureWorldSpace, ucsMatrix, inverseUCS, dimensionPlane, dimensionNodes, null );
	}

	/**
	 * Call this method to compute dimensions.
	 * 
	 * @param gestureWorldSpace
	 *     The gesture of the dimension. In world coordinates.
	 * @param ucsMatrix
	 *     Matrix for transforming world space into the local coordinate system (UCS).
	 * @param inverseUCS
	 *     Matrix for transforming local coordinates (UCS) into world space.
	 * @param dimensionPlane
	 *     The dimension plane that the user has active. The parallel node closest to it is used for creating the construction plane.
	 * @param dimensionNodes
	 *     The world space nodes to use for creating the dimension.
	 * @param dimLineOffset
	 *     Optional offset of the dimension line from the closest node. May be null.
	 * @return A list of dimensions, empty if none could be created.
	 */
	public List<DimensionRuleSpan> calculateDimensions( DimensionGesture gestureWorldSpace, Matrix4d ucsMatrix, Matrix4d inverseUCS,
			Plane3d dimensionPlane, List<List<DimensionNode>> dimensionNodes, Float dimLineOffset ) {
		List<DimensionRuleSpan> finalDimensions = new ArrayList<DimensionRuleSpan>();

		// correction of the gesture line based on parallels
		DimensionGesture correctedGestureLocal = this.findCorrectedGestureLine( dimensionNodes, gestureWorldSpace, ucsMatrix, 45.0f );

		// return if the corrected gesture line was null
		if (correctedGestureLocal == null) {
			return new ArrayList<DimensionRuleSpan>();
		}

		// convert the corrected gesture line to a 2D line for use in subsequent calculations
		Line2D.Double gestureLineFlat = new Line2D.Double( correctedGestureLocal.getStart().x, correctedGestureLocal.getStart().y,
				correctedGestureLocal.getEnd().x, correctedGestureLocal.getEnd().y );

		// generation of parallel nodes
		List<DimensionNode> parallelNodes = this.findParallelNodes( dimensionNodes, gestureLineFlat, DimensionNodeUtilities.GESTURE_LINE_ANGLE_TOLERANCE, ucsMatrix );

		if (parallelNodes.size() > 0) {
			// get the point that will be used for the construction plane
			Point3d closestNodeWorldSpace = this.findClosestNodeForConstructionPlaneCreation( parallelNodes, inverseUCS, correctedGestureLocal,
					dimensionPlane );

			// apply custom dimension line offset if available
			if (dimLineOffset != null) {

				// this is required to apply the offset to the gesture line
				// first figure out which point is closest to the closest node
				Point3f closestNodeFlat = DimensionNodeUtilities.transformPoint( new Point3f( closestNodeWorldSpace ), ucsMatrix );
				// z is dropped so that the distances below are measured only in the UCS plane.
				closestNodeFlat.z = 0f;

				Point3f gestureStartFlat = new Point3f( (float) gestureLineFlat.x1, (float) gestureLineFlat.y1, 0f/* Z */);
				Point3f gestureEndFlat = new Point3f( (float) gestureLineFlat.x2, (float) gestureLineFlat.y2, 0f/* Z */);

				float distanceStartToPoint = closestNodeFlat.distance( gestureStartFlat );
				float distanceEndToPoint = closestNodeFlat.distance( gestureEndFlat );

				// the gesture end point closest to the closest node
				Point3f closestGesturePoint = gestureStartFlat;

				if (distanceEndToPoint < distanceStartToPoint) {
					closestGesturePoint = gestureEndFlat; // this is closer
				}

				// get difference between closest node and closest point on gesture
				Point3f gestureDifference = new Point3f( closestNodeFlat );
				gestureDifference.sub( closestGesturePoint );

				// move the gesture by that amount
				Point3f newGestureStart = new Point3f( gestureStartFlat );
				Point3f newGestureEnd = new Point3f( gestureEndFlat );
				newGestureStart.add( gestureDifference );
				newGestureEnd.add( gestureDifference );

				// the line direction is used to find the direction for the offset
				Vector2d vecStart = new Vector2d( newGestureStart.x, newGestureStart.y );
				Vector2d vecEnd = new Vector2d( newGestureEnd.x, newGestureEnd.y );

				// now subtract the values (order is important)
				Vector2d vecAMinusB = new Vector2d( vecStart );
				Vector2d vecBMinusA = new Vector2d( vecEnd );
				vecBMinusA.sub( vecStart );
				vecAMinusB.sub( vecEnd );

				// normalize them for use as offset directions
				vecBMinusA.normalize();
				vecAMinusB.normalize();

				// apply the offset along the line
				vecBMinusA.scale( dimLineOffset.floatValue() );
				vecAMinusB.scale( dimLineOffset.floatValue() );

				vecStart.add( vecBMinusA );
				vecEnd.add( vecAMinusB );
				// convert to 3d point
				Point3f pointOffsettedFromStartOnLine = new Point3f( (float) vecStart.x, (float) vecStart.y, 0f );
				Point3f pointOffsettedFromEndOnLine = new Point3f( (float) vecEnd.x, (float) vecEnd.y, 0f );

				Point3f pointOffsettedFromStartOnLineNeg = new Point3f( (float) vecStart.x, (float) vecStart.y, 0f );
				Point3f pointOffsettedFromEndOnLineNeg = new Point3f( (float) vecEnd.x, (float) vecEnd.y, 0f );

				// rotate the offset points by a quarter turn to both sides of the line
				MathUtilities.rotatePointRelativeOriginPoint( newGestureStart, (float) Math.PI / 2f, pointOffsettedFromStartOnLine );
				MathUtilities.rotatePointRelativeOriginPoint( newGestureEnd, -(float) Math.PI / 2f, pointOffsettedFromEndOnLine );

				MathUtilities.rotatePointRelativeOriginPoint( newGestureStart, -(float) Math.PI / 2f, pointOffsettedFromStartOnLineNeg );
				MathUtilities.rotatePointRelativeOriginPoint( newGestureEnd, (float) Math.PI / 2f, pointOffsettedFromEndOnLineNeg );

				// figure out the distance of the pointOffsetted to the original point
				double distanceToOriginalGestureStartToNewStart = pointOffsettedFromStartOnLine.distance( new Point3f( (float) gestureLineFlat.x1,
						(float) gestureLineFlat.y1, 0f ) );
				double distanceToOriginalGestureStartToNewStartNeg = pointOffsettedFromStartOnLineNeg.distance( new Point3f( (float) gestureLineFlat.x1,
						(float) gestureLineFlat.y1, 0f ) );

				// use the side that is closer to the original gesture
				if (distanceToOriginalGestureStartToNewStart < distanceToOriginalGestureStartToNewStartNeg) {
					// use positive direction
					// use the values from: pointOffsettedFromStartOnLine, pointOffsettedFromEndOnLine
					gestureLineFlat.setLine( pointOffsettedFromStartOnLine.x, pointOffsettedFromStartOnLine.y, pointOffsettedFromEndOnLine.x,
							pointOffsettedFromEndOnLine.y );
				} else {
					// use the negative direction values: pointOffsettedFromStartOnLineNeg, pointOffsettedFromEndOnLineNeg
					gestureLineFlat.setLine( pointOffsettedFromStartOnLineNeg.x, pointOffsettedFromStartOnLineNeg.y, pointOffsettedFromEndOnLineNeg.x,
							pointOffsettedFromEndOnLineNeg.y );
				}

			}

			// create the construction plane - only if parallel nodes were found
			Plane3d constructionPlane = this.createConstructionPlane( inverseUCS, closestNodeWorldSpace );
			// This check repeats the outer condition and always holds here.
			if (parallelNodes.size() > 0) {

				// sort the nodes along the gesture direction, then filter out the overlapping nodes
				// leaving behind only the nodes that require their own unique dimension
				List<ProjectedDimensionNode> sortedAndFilteredProjectedNodes = this.sortAndFilterLinearParallelNodes( gestureLineFlat, parallelNodes,
						ucsMatrix );

				if (sortedAndFilteredProjectedNodes.size() > 0) {
					finalDimensions = this.createAndSortDimensionForPainting( sortedAndFilteredProjectedNodes );
					// attach the construction plane and the corrected gesture to every dimension
					for (DimensionRuleSpan dimSpan : finalDimensions) {
						// Every span receives the same plane and gesture instances.
						dimSpan.setConstructionPlane( constructionPlane );
						dimSpan.setGestureLine( correctedGestureLocal );
					}

					return finalDimensions;

				}
			}
		}
		// else return the empty list

		return finalDimensions;
	}

	/**
	 * Creates a plane through the given point whose normal is the UCS z axis in world space.
	 * @param inverseUCS The matrix for converting to world space.
	 * @param closestNodeWorldSpace Node on which to create the plane.
	 * @return The plane for the construction plane.
	 */
	private Plane3d createConstructionPlane( Matrix4d inverseUCS, Point3d closestNodeWorldSpace ) {
		Vector3d constructionPlaneNormal = new Vector3d( 0, 0, 1 );
		// The normal is the UCS z axis carried into world space; normalize is needed because the
		// matrix may scale.
		inverseUCS.transform( constructionPlaneNormal ); // transform to world space - create construction plane
		constructionPlaneNormal.normalize();

		return PolyhedronPlaneUtilities.getPlane( closestNodeWorldSpace, constructionPlaneNormal );
	}

	/**
	 * Finds the node closest to the dimension plane and returns the world space point for it.
	 * Ties are resolved by the distance to the gesture start.
	 * @param parallelNodes The list of nodes that sloped the same angle as the gesture.
	 * @param inverseUCS The matrix for converting to world space.
	 * @param correctedGestureLocal The gesture input in local space.
	 * @param dimensionPlane This is the current dimension plane. Not the plane of each node.
	 * @return The closest node in world space.
	 */
	private Point3d findClosestNodeForConstructionPlaneCreation( List<DimensionNode> parallelNodes, Matrix4d inverseUCS,
			DimensionGesture correctedGestureLocal, Plane3d dimensionPlane ) {

		Point3d closestPoint = null;

		// prepare closestPoint
		double closestDistance = Double.MAX_VALUE;
		// Distances are absolute, so nodes on either side of the dimension plane count equally.
		for (DimensionNode node : parallelNodes) {

			Point3d nodeLocationWorld = new Point3d( node.getLocationWorldSpace() );

			// use the plane to determine this instead of an actual dimension node
			double projectedDistance = Math.abs( dimensionPlane.distanceTo( nodeLocationWorld.x, nodeLocationWorld.y, nodeLocationWorld.z ) );

			// An exact tie is caught by the isSameDouble branch below and resolved by the distance
			// to the gesture start.
			if (projectedDistance < closestDistance) {
				closestDistance = projectedDistance;
				closestPoint = nodeLocationWorld;
			} else if (MathUtilities.isSameDouble( projectedDistance, closestDistance, 0.001f ))

			{
				// if the distance is about the same for both closestPoint and nodeLocationWorld
				// then look at the previous point distance to the gesture start and choose the closest one

				// transform the start of the gesture to world space
				Point3d gestureStartWorld = new Point3d( correctedGestureLocal.getStart() );
				inverseUCS.transform( gestureStartWorld );

				// closestPoint cannot be null here, because closestDistance starts at MAX_VALUE
				// and the first node always takes the first branch.
				double distance1 = closestPoint.distance( gestureStartWorld );

				// find the distance between the nodeLocationWorld and the same gesture start
				double distance2 = nodeLocationWorld.distance( gestureStartWorld );

				if (distance2 < distance1) {
					// the new point is closer. Choose it instead.
					closestDistance = projectedDistance;
					closestPoint = nodeLocationWorld;
				}
			}
		}

		return closestPoint;
	}

	/**
	 * Create the dimensions ready for painting and sort them with the dimension sorter.
	 * @param nodeList
	 * @return The list sorted and ready for painting.
	 */
	public List<DimensionRuleSpan> createAndSortDimensionForPainting( List<ProjectedDimensionNode> nodeList ) {
		// group nodes by rules - use for grouping dimensions into rule groups
		List<DimensionRuleSpan> allSpans = this.createDimensionsPerRule( nodeList );

		// The sorter reorders allSpans in place; it also receives nodeList.
		this.dimensionSorter.sortDimensions( allSpans, nodeList );

		return allSpans;
	}

	/**
	 * Calculate all the dimensions per rule.
	 * @param nodeList
	 * @return All dimension for every rule in the node list.
	 */
	private List<DimensionRuleSpan> createDimensionsPerRule( List<ProjectedDimensionNode> nodeList ) {
		List<DimensionNodeRule> allUniqueRules = new ArrayList<DimensionNodeRule>();
		for (ProjectedDimensionNode n : nodeList) {
			DimensionNodeRule rule = n.getDimNode().getRule();

			boolean contains = false;
			for (DimensionNodeRule ruleInList : allUniqueRules) {
				// Rules are deduplicated by ruleID, not by identity, so each rule id produces its
				// dimensions only once.
				if (ruleInList.ruleID().compareTo( rule.ruleID() ) == 0) {
					// found the same rule
					contains = true;
					break;
				}
			}

			// add only once
			if (!contains) {
				allUniqueRules.add( rule );
			}
		}

		// generate dimensions for each group of rules
		List<DimensionRuleSpan> allSpans = new ArrayList<DimensionRuleSpan>();
		for (DimensionNodeRule ruleInList : allUniqueRules) {

			// Every rule receives the whole node list, including nodes of other rules, and must
			// pick out its own.
			List<DimensionRuleSpan> dimensionSpans = ruleInList.calculateAndCreateDimensions( nodeList );
			// A null result from a rule is treated the same as no spans.
			if (dimensionSpans != null) {
				allSpans.addAll( dimensionSpans );
			}
		}

		return allSpans;
	}

	/**
	 * This method takes in a list of parallel nodes, projects them onto the gesture line and sorts them. Nodes that
	 * project onto the same location are filtered.
	 * @param correctedGestureLine The 2D auto-corrected gesture line
	 * @param parallelNodesList The list of parallel nodes to use
	 * @param ucsMatrix
	 * @return A filtered list ready for painting.
	 */
	public List<ProjectedDimensionNode> sortAndFilterLinearParallelNodes( Line2D correctedGestureLine, List<DimensionNode> parallelNodesList,
			Matrix4d ucsMatrix ) {

		List<ProjectedDimensionNode> sortedNodes = new ArrayList<ProjectedDimensionNode>();

		// end points of the gesture line used to project the nodes
		Point3f gestureStart = new Point3f( (float) correctedGestureLine.getX1(), (float) correctedGestureLine.getY1(), 0f );
		Point3f gestureEnd = new Point3f( (float) correctedGestureLine.getX2(), (float) correctedGestureLine.getY2(), 0f );

		for (DimensionNode n : parallelNodesList) {
			Point3f nPerpPoint = n.projectToGestureLine( ucsMatrix, gestureStart, gestureEnd );

			// ignore nodes that cannot be projected onto the gesture line
			if (nPerpPoint != null) {
				// keep this 3d point - is the point to insert for painting
				ProjectedDimensionNode nPNode = new ProjectedDimensionNode( n, nPerpPoint );

				sortAndInsertLinearParallelNode( correctedGestureLine, sortedNodes, nPNode, 0.01f/* pointMatchThreshold */, DimensionNodeUtilities.DUPLICATE_NODE_FILTER_TOLERANCE,
						ucsMatrix );
			}

		}

		return sortedNodes;
	}

	/**
	 * Find a potential gesture line correction based on the angle of the gesture and the angle of the dimension nodes. The gesture is rotated
	 * around its start point to the closest node angle, so the user does not need to specify the angle exactly.
	 * 
	 * @param nodes
	 *     The lists of all nodes to find parallels to.
	 * @param originalGestureWorld
	 *     The gesture in world space.
	 * @param ucsTransform
	 *     Used to transform the gesture and the nodes into local space.
	 * @param tolerance
	 *     The amount of variance allowed when the angle between the gesture and the nodes is used to determine angle difference.
	 * @return The corrected gesture in local space.
	 */
	public DimensionGesture findCorrectedGestureLine( List<List<DimensionNode>> nodes, DimensionGesture originalGestureWorld, Matrix4d ucsTransform,
			float tolerance ) {

		/* --- corrected gesture line --- */
		// start with the largest possible correction
		Double correctionAngle = Double.MAX_VALUE;

		// the gesture line angle in the UCS
		Line2D gestureLineLocal = DimensionNodeUtilities.create2DLine( originalGestureWorld.getStart(), originalGestureWorld.getEnd(), ucsTransform );
		for (List<DimensionNode> container : nodes) {
			for (DimensionNode n : container) {
				// check if an angle exists
				Line2D nodeLine = DimensionNodeUtilities.create2DLine( new Point3d( n.getLocationWorldSpace() ),
						new Point3d( n.getTargetWorldSpace() ), ucsTransform );

				// A node whose location and target coincide in the UCS plane has no direction, so
				// it is skipped before the angle is taken.
				if (MathUtilities.isSamePoint( new Point3d( nodeLine.getX1(), nodeLine.getY1(), 0f ),
						new Point3d( nodeLine.getX2(), nodeLine.getY2(), 0f ), 0.001f )) {
					continue;
				}
				double angle = DimensionNodeUtilities.getAngle( gestureLineLocal, nodeLine );

				// temporary values for quick calculations - replace correctionAngle if this happens to be smaller (or closer to zero)
				Double tempAngle = null;
				// The angle is folded onto the nearest multiple of 180 degrees, so a gesture drawn
				// against a node's direction still snaps. For example, with an angle of 178 and a
				// tolerance of 45 the correction is -2, and with -178 it is 2.
				if (MathUtilities.isSameDouble( 180.0d, angle, tolerance )) {
					tempAngle = angle - 180.0d;
				} else if (MathUtilities.isSameDouble( -180.0d, angle, tolerance )) {
					tempAngle = angle + 180.0d;
				} else if (MathUtilities.isSameDouble( 360.0d, angle, tolerance )) {
					tempAngle = angle - 360.0d;
				} else if (MathUtilities.isSameDouble( -360.0d, angle, tolerance )) {
					tempAngle = angle + 360.0d;
				} else if (MathUtilities.isSameDouble( 0, angle, tolerance )) {
					tempAngle = angle;
				}

				if (tempAngle != null) {
					// Across all nodes, the candidate with the smallest absolute correction wins,
					// so the gesture snaps to the nearest node direction.
					if (Math.abs( tempAngle ) < Math.abs( correctionAngle )) {
						correctionAngle = tempAngle;
					}
				}
			}
		}
		// the start point is the base, the end point will be moved accordingly

		double[] pt = { gestureLineLocal.getX2(), gestureLineLocal.getY2() };

		// rotate the end point around the start point by the correction angle
		AffineTransform.getRotateInstance( Math.toRadians( -correctionAngle.floatValue() ), gestureLineLocal.getX1(), gestureLineLocal.getY1() ).transform(
				pt, 0, pt, 0, 1 );

		double newX = pt[0];
		double newY = pt[1];

		Point3d correctedGestureStartLocal = new Point3d( originalGestureWorld.getStart() );
		Point3d correctedGestureEndLocal = new Point3d( originalGestureWorld.getEnd() );

		ucsTransform.transform( correctedGestureStartLocal );
		ucsTransform.transform( correctedGestureEndLocal );

		// Only x and y are corrected; z keeps the transformed value of the original end point, and
		// the start point is never moved.
		correctedGestureEndLocal.x = (float) newX;
		correctedGestureEndLocal.y = (float) newY;

		return new DimensionGesture( correctedGestureStartLocal, correctedGestureEndLocal );
	}

	/**
	 * This function inserts a node into a list of nodes sorted along the provided gesture line. When finding nodes, there may be overlapping line
	 * segments. For nodes in the same location with equal rule order, only the node closest to the gesture line is kept. This prevents multiple
	 * dimension objects from being created in the same location.
	 *
	 * @param correctedGesture A vector describing the corrected gesture line
	 * @param sortedNodes A vector into which the node must be sorted
	 * @param newNode The node which is to be inserted into the vector
	 * @param comparisonTolerance The tolerance for deciding the order along one axis. Recommended value: 0.01f
	 * @param filterTolerance The grouping tolerance for nodes. Recommended value: 0.01f
	 * @param ucsMatrix Use to transform the points into local space. 
	 */
	public static void sortAndInsertLinearParallelNode( Line2D correctedGesture, List<ProjectedDimensionNode> sortedNodes, ProjectedDimensionNode newNode,
			float comparisonTolerance, float filterTolerance, Matrix4d ucsMatrix ) {
		ProjectedDimensionNode nodeToRemove = null;
		Point3f gestureStart = new Point3f( (float) correctedGesture.getX1(), (float) correctedGesture.getY1(), 0f );
		Point3f gestureEnd = new Point3f( (float) correctedGesture.getX2(), (float) correctedGesture.getY2(), 0f );

		// index is the insertion position; it starts before every existing node and moves one step
		// right each time the new node sorts after the node being compared.
		int index = 0;
		int count = 0;
		boolean done = false;

		if (sortedNodes.size() > 0) {
			while (!done && count < sortedNodes.size()) {
				ProjectedDimensionNode node = sortedNodes.get( count );
				double deltaX, deltaY;
				//compare at new location
				deltaX = node.x() - newNode.x();
				deltaY = node.y() - newNode.y();

				if (MathUtilities.isSameDouble( 0f, deltaY, filterTolerance ) && MathUtilities.isSameDouble( 0f, deltaX, filterTolerance )) {
					// Once a node within filterTolerance is found, the inner loop walks forward
					// through the following nodes at the same place; the first node that is not at
					// that place ends the search and becomes the insertion index.
					for (int innerCount = count; !done && innerCount < sortedNodes.size(); innerCount++) {
						node = sortedNodes.get( innerCount );
						//if they're in the same place
						deltaX = node.x() - newNode.x();
						deltaY = node.y() - newNode.y();
						if (MathUtilities.isSameDouble( 0f, deltaY, filterTolerance ) && MathUtilities.isSameDouble( 0f, deltaX, filterTolerance )) {
							//they're the same point - if their rules compare equal,
							//keep the node closer to the gesture line
							if (newNode.getDimNode().compareTo( node.getDimNode() ) == 0) {
								//transform the node locations into local space
								DimensionNode newNodeDimNode = newNode.getDimNode();
								DimensionNode existingNodeDimNode = node.getDimNode();
								Point3f newNodeFlat = DimensionNodeUtilities.transformPoint( newNodeDimNode.getLocationWorldSpace(), ucsMatrix );
								Point3f existingNodeFlat = DimensionNodeUtilities.transformPoint( existingNodeDimNode.getLocationWorldSpace(), ucsMatrix );

								float distanceToDimLineNewNode = MathUtilities.calculateDistanceFromPointToLine( newNodeFlat, gestureStart, gestureEnd );
								float distanceToDimLineExistingNode = MathUtilities.calculateDistanceFromPointToLine( existingNodeFlat, gestureStart,
										gestureEnd );

								// On a tie in distance the existing node wins and the new node is
								// dropped, so the first node inserted at a location is kept.
								if (distanceToDimLineNewNode < distanceToDimLineExistingNode) {
									// the new node will be inserted over the existing node
									// and the existing node will be deleted
									// remove and replace by inserting below
									nodeToRemove = node;
									index = innerCount;

									done = true;
								} else {
									//exit this routine without modifying the array
									return;
								}
							}
						} else {
							index = innerCount;
							done = true;
						}
					}

				} else if (MathUtilities.isSameDouble( 0f, deltaY, comparisonTolerance )) {
					//same y, decide by x
					if (newNode.x() > node.x()) {
						//place after this one
						index++;
					}
				} else if (MathUtilities.isSameDouble( 0f, deltaX, comparisonTolerance )) {
					//same x, decide by y
					if (newNode.y() > node.y()) {
						//place after this one
						index++;
					}
				} else {
					// When neither coordinate matches within tolerance, the order is decided only
					// by x: the new node goes after every node whose x is smaller.
					if (0f > deltaX) {
						index++;
					}
				}
				count++;
			}
		}
		if (nodeToRemove != null) {
			// The replaced node is removed before the insert; index was read while that node was
			// still at innerCount, so after the removal the new node takes over its position.
			sortedNodes.remove( nodeToRemove );
		}
		//finally we must add the info into the array
		sortedNodes.add( index, newNode );
	}

	/**
	 * Gets a list of the nodes that are parallel to the gesture line. Each node is transformed into local space with the given matrix
	 * before the angle to the gesture is checked.
	 *
	 * @param nodes The lists of nodes used to dimension
	 * @param correctedGestureLine A Line2D in the 2d space object
	 * @param tolerance The range of acceptable angles about the gesture's angle, in degrees
	 * @param ucsMatrix Use to transform this line into local coordinates.
	 * @return A list of acceptable nodes
	 */
	public static List<DimensionNode> findParallelNodes( List<List<DimensionNode>> nodes, Line2D correctedGestureLine, float tolerance,
			Matrix4d ucsMatrix ) {
		// create an empty list for the parallels
		List<DimensionNode> nodesParallel = new ArrayList<DimensionNode>();

		for (List<DimensionNode> container : nodes) {
			for (DimensionNode n : container) {
				// create the 2D line
				Line2D nodeLine = DimensionNodeUtilities.create2DLine( new Point3d( n.getLocationWorldSpace() ),
						new Point3d( n.getTargetWorldSpace() ), ucsMatrix );
				// if they are the same point, then the angle is undefined, skip.
				if (MathUtilities.isSameDouble( nodeLine.getX1(), nodeLine.getX2(), 0.001f )) {
					if (MathUtilities.isSameDouble( nodeLine.getY1(), nodeLine.getY2(), 0.001f )) {
						// reject this node immediately
						continue;
					}
				}

				double angle = DimensionNodeUtilities.getAngleForParallelCheck( correctedGestureLine, nodeLine, DimensionNodeUtilities.GESTURE_LINE_ANGLE_TOLERANCE );

				// The angle returned for the parallel check is compared to tolerance without abs,
				// so the returned angle is expected not to be negative.
				if (angle <= tolerance) {
					nodesParallel.add( n );
				}
			}
		}
		return nodesParallel;
	}

	/**
	 * Set the sorter that is used to position the dimension lines in stable locations relative to each other.
	 * Set to null to restore the default sorter. It cannot be null.
	 * By default {@link DefaultDimensionSpanSorter} has been set.
	 * 
	 * @param dimensionSorter
	 */
	public void setDimensionSorter( DimensionSpanSorter dimensionSorter ) {
		// A null sorter is replaced by a new default sorter, so dimensionSorter is never null.
		if (dimensionSorter == null) {
			dimensionSorter = new DefaultDimensionSpanSorter();
		}

		this.dimensionSorter = dimensionSorter;
	}
}
