/*
 * Checks the three rules and the default span sorter directly on hand-made projected nodes and
 * spans. Each rule is expected to form spans only from nodes of its own rule and one tag. The
 * sorter should give the larger group of spans the lower tiers, put baseline spans on tiers above
 * them, and swap tiers when that lowers crossing extension lines.
 */
package com.dalmedex.dimensions;

import static com.dalmedex.dimensions.TestModel.*;
import static org.junit.Assert.*;

import com.dalmedex.dimensions.nodes.BaselineDimensionNode;
import com.dalmedex.dimensions.sorting.DefaultDimensionSpanSorter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import org.junit.Test;

public class RulesAndTiersTest {

	@Test
	public void eachRuleSpansOnlyItsOwnNodesOfATag() {
		// A's continuous nodes stand at 0, 1000 and 2000 and its overall nodes at 0 and 3000. A's
		// baseline origin is at 0 with other baseline nodes at 1000 and 2000. B, C and D are there
		// only to be ignored.
		List<ProjectedDimensionNode> nodes = new ArrayList<ProjectedDimensionNode>( List.of( projected( 0, 0, "A", CONTINUOUS ), projected( 0, 0, "A", OVERALL ),
				baseline( 0, "A", true ), projected( 500, 0, "B", CONTINUOUS ), baseline( 500, "C", false ), projected( 1000, 0, "A", CONTINUOUS ),
				baseline( 1000, "A", false ), baseline( 1000, "C", false ), projected( 2000, 0, "A", CONTINUOUS ), baseline( 2000, "A", false ),
				projected( 2000, 0, "D", OVERALL ), projected( 3000, 0, "A", OVERALL ) ) );

		// Neighbouring A continuous nodes pair up; B's lone node makes no span. Spans start at
		// tier 1 before sorting.
		assertEquals( Set.of( "A Continuous 0-1000 tier 1", "A Continuous 1000-2000 tier 1" ), describe( CONTINUOUS.calculateAndCreateDimensions( nodes ) ) );
		assertEquals( Set.of( "A Overall 0-3000 tier 1" ), describe( OVERALL.calculateAndCreateDimensions( nodes ) ) );
		// Baseline spans run from A's origin node to each other A baseline node. C has no origin
		// node, so it gets none.
		assertEquals( Set.of( "A Baseline 0-1000 tier 1", "A Baseline 0-2000 tier 1" ), describe( BASELINE.calculateAndCreateDimensions( nodes ) ) );
	}

	private static ProjectedDimensionNode baseline( double x, String tag, boolean isBaseline ) {
		return new ProjectedDimensionNode( new BaselineDimensionNode( new Point3d( x, 0, 0 ), new Point3d( x + 1, 0, 0 ), tag, BASELINE, Color.GREEN, null,
				isBaseline ), new Point3f( (float) x, 0, 0 ) );
	}

	@Test
	public void largerGroupsTakeTheFirstTiersAndEachBaselineSpanOneAfterThem() {
		List<DimensionRuleSpan> spans = List.of( span( "A", OVERALL, 5000, 6000 ), span( "B", CONTINUOUS, 0, 1000 ), span( "B", CONTINUOUS, 1000, 2000 ),
				span( "B", CONTINUOUS, 2000, 3000 ), span( "B", BASELINE, 0, 2000 ), span( "B", BASELINE, 0, 1000 ) );

		new DefaultDimensionSpanSorter().sortDimensions( spans, List.of() );

		// B's three continuous spans take tier 0 and A's single span tier 1; the two baseline
		// spans come after them, the shorter one first.
		assertEquals( Set.of( "B Continuous 0-1000 tier 0", "B Continuous 1000-2000 tier 0", "B Continuous 2000-3000 tier 0", "A Overall 5000-6000 tier 1",
				"B Baseline 0-1000 tier 2", "B Baseline 0-2000 tier 3" ), describe( spans ) );
	}

	@Test
	public void tiersSwapWhenThatLowersTheCrossingExtensionLines() {
		List<DimensionRuleSpan> spans = List.of( span( "A", CONTINUOUS, 0, 3000 ), span( "A", CONTINUOUS, 3000, 6000 ), span( "B", OVERALL, 1000, 2000 ) );

		new DefaultDimensionSpanSorter().sortDimensions( spans, List.of() );

		// B's overall span lies inside A's 0-3000 span, so B goes down to tier 0 and both A spans
		// go up to tier 1.
		assertEquals( Set.of( "B Overall 1000-2000 tier 0", "A Continuous 0-3000 tier 1", "A Continuous 3000-6000 tier 1" ), describe( spans ) );
	}
}
