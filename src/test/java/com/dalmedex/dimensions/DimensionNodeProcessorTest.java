/*
 * Tests the node processor's two steps: picking the nodes parallel to the gesture, and inserting
 * projected nodes into a list kept sorted along the gesture. Insertion also drops repeats of one
 * rule and tag at one place. A last test checks that node comparison keeps nodes of different
 * tags, rules or baseline flag apart and orders them consistently one way round.
 */
package com.dalmedex.dimensions;

import static com.dalmedex.dimensions.TestModel.*;
import static org.junit.Assert.*;

import com.dalmedex.dimensions.nodes.BaselineDimensionNode;
import com.dalmedex.dimensions.nodes.DimensionNode;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import org.junit.Test;

public class DimensionNodeProcessorTest {

	/**
	 * The gesture runs along x from 0 to 3000, so nodes pointing along ±x count as parallel.
	 */
	private static final Line2D GESTURE = new Line2D.Double( 0, 0, 3000, 0 );

	/**
	 * Builds the sorted list one node at a time, with 0.01 tolerances and an identity placement,
	 * in the order given.
	 */
	private static List<ProjectedDimensionNode> insert( ProjectedDimensionNode... nodes ) {
		List<ProjectedDimensionNode> sorted = new ArrayList<ProjectedDimensionNode>();
		for (ProjectedDimensionNode node : nodes) {
			DimensionNodeProcessor.sortAndInsertLinearParallelNode( GESTURE, sorted, node, 0.01f, 0.01f, placement( 0, 0, 0 ) );
		}
		return sorted;
	}

	@Test
	public void oneRuleAndTagAtOnePlaceKeepsTheNodeCloserToTheGestureAndTheFirstOnATie() {
		ProjectedDimensionNode far = projected( 1000, 300, "Panel", CONTINUOUS );
		ProjectedDimensionNode near = projected( 1000, 0, "Panel", CONTINUOUS );
		ProjectedDimensionNode tie = projected( 1000, 0, "Panel", CONTINUOUS );

		// At x 1000, near (on the gesture line) replaces far, which is 300 away; tie, equally
		// close, does not replace near because it came later.
		assertEquals( List.of( near ), insert( far, near, tie ) );
	}

	@Test
	public void otherRulesOrTagsAtOnePlaceAreKeptInOrderAlongTheGesture() {
		ProjectedDimensionNode at0 = projected( 0, 0, "Panel", CONTINUOUS );
		ProjectedDimensionNode otherTagAt0 = projected( 0, 0, "Wall", CONTINUOUS );
		ProjectedDimensionNode otherRuleAt0 = projected( 0, 0, "Panel", OVERALL );
		ProjectedDimensionNode at1000 = projected( 1000, 0, "Panel", CONTINUOUS );
		ProjectedDimensionNode at2000 = projected( 2000, 0, "Panel", CONTINUOUS );

		// Insertion order does not matter: nodes end sorted by x, and the three at x 0 differ in
		// tag or rule, so all are kept.
		assertEquals( List.of( at0, otherTagAt0, otherRuleAt0, at1000, at2000 ), insert( at2000, at0, otherTagAt0, otherRuleAt0, at1000 ) );
	}

	@Test
	public void parallelNodesIncludeTheOppositeDirectionAndSkipNodesWithoutOne() {
		DimensionNode along = node( 1, 0 );
		DimensionNode opposite = node( -1, 0 );
		DimensionNode noDirection = node( 0, 0 );
		DimensionNode across = node( 0, 1 );

		// Opposite points along -x and is kept; a zero-length direction and one along y are
		// skipped. Nodes come in a list of lists.
		assertEquals( List.of( along, opposite ),
				DimensionNodeProcessor.findParallelNodes( List.of( List.of( along, opposite, noDirection, across ) ), GESTURE, 0.01f, placement( 0, 0, 0 ) ) );
	}

	@Test
	public void nodesOfOtherRulesTagsOrBaselineStandOrderOneWayRound() {
		DimensionNode panel = projected( 0, 0, "Panel", CONTINUOUS ).getDimNode();
		DimensionNode wall = projected( 0, 0, "Wall", CONTINUOUS ).getDimNode();
		DimensionNode overall = projected( 0, 0, "Panel", OVERALL ).getDimNode();
		DimensionNode baseline = new BaselineDimensionNode( new Point3d(), new Point3d( 1, 0, 0 ), "Panel", BASELINE, Color.RED, null, true );
		DimensionNode notBaseline = new BaselineDimensionNode( new Point3d(), new Point3d( 1, 0, 0 ), "Panel", BASELINE, Color.RED, null, false );

		// Each pair must compare non-zero, with opposite signs when compared the other way round.
		for (DimensionNode[] pair : new DimensionNode[][] { { panel, wall }, { panel, overall }, { baseline, notBaseline } }) {
			assertNotEquals( 0, pair[0].compareTo( pair[1] ) );
			assertEquals( -Integer.signum( pair[0].compareTo( pair[1] ) ), Integer.signum( pair[1].compareTo( pair[0] ) ) );
		}
	}

	private static DimensionNode node( double targetX, double targetY ) {
		return new DimensionNode( new Point3d( 0, 0, 0 ), new Point3d( targetX, targetY, 0 ), "Panel", CONTINUOUS, Color.RED, (IceEntity) null );
	}
}
