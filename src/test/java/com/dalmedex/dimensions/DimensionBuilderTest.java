/*
 * Checks the builder's steps one at a time on the test model's three-panel wall: host collection,
 * gesture reading, span computation, redundancy removal, CAD dimension creation and the offset
 * settings. Each test gets a fresh builder, solution and view through field initialisers, so hosts
 * added to one test's solution stay out of the next. Gestures are typed into a replaced standard
 * input, and every test that changes System.in or system properties restores it in a finally block
 * so later tests read the real values.
 */
package com.dalmedex.dimensions;

import static com.dalmedex.dimensions.TestModel.*;
import static org.junit.Assert.*;

import com.dalmedex.dimensions.aspect.DimensionNodeHostAspect;
import com.dalmedex.dimensions.layers.DimensionNodeLayerBuilder;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import net.dalmedex.icecore.icecad.ice.IceCadAppView;
import net.dalmedex.icecore.icecad.ice.IceCadIceApp;
import net.dalmedex.icecore.icecad.ice.tree.IceCadDimRotatedNode;
import net.dalmedex.icecore.icecad.ice.tree.IceCadLayer;
import net.dalmedex.icecore.icecad.ice.tree.IceCadNodeContainer;
import net.dirtt.icebox.IceBoxMainPanel;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TransformableEntity;

import org.junit.Test;

public class DimensionBuilderTest {

	private final DimensionBuilder builder = new DimensionBuilder();
	private final Solution solution = new Solution();
	/**
	 * The view wraps the same solution the tests add hosts to, which is how the builder finds
	 * them.
	 */
	private final IceCadAppView view = new IceCadAppView( solution );

	@Test
	public void collectKeepsPickedHostsAndClearsThePickedSetOrTakesThePanelSelection() {
		List<DimensionNodeHostAspect> hosts = aspectWall( solution, 0 );
		// An entity with no dimension aspect is added to show that collection passes over it.
		solution.addChild( new IceEntity() );

		// With nothing selected, every aspect host is collected and the picked set is emptied as a
		// side effect.
		assertEquals( hosts, builder.collectObjectsToBeDimensioned( view ) );
		assertTrue( solution.getPickedEntities().isEmpty() );

		solution.getSelectedEntities().add( hosts.get( 1 ).getHostEntity() );
		// Given a main panel and one selected panel entity, collection returns only that entity's
		// aspect.
		assertEquals( List.of( hosts.get( 1 ) ), builder.collectObjectsToBeDimensioned( new IceBoxMainPanel( solution ) ) );
	}

	@Test
	public void legacyCollectTakesHostsAndAnEntityWithExactlyOneHostChild() {
		LegacyPanel host = new LegacyPanel( placement( 0, 0, 0 ) );
		LegacyPanel onlyChild = new LegacyPanel( placement( 0, 0, 0 ) );
		TransformableEntity withOneHost = new TransformableEntity( placement( 0, 0, 0 ) );
		withOneHost.addChild( onlyChild );
		TransformableEntity withTwoHosts = new TransformableEntity( placement( 0, 0, 0 ) );
		withTwoHosts.addChild( new LegacyPanel( placement( 0, 0, 0 ) ) );
		withTwoHosts.addChild( new LegacyPanel( placement( 0, 0, 0 ) ) );
		solution.addChild( host );
		solution.addChild( withOneHost );
		solution.addChild( withTwoHosts );

		// A host counts itself, and an entity with exactly one host child counts through that
		// child. The entity with two host children adds nothing, so the result holds just host and
		// onlyChild.
		assertEquals( List.of( host, onlyChild ), builder.collectObjectsToBeDimensionedLegacy( view ) );
	}

	@Test
	public void gestureIsTwoClicksAndNullOnACancelOrClicksTooClose() {
		// Each typed line is one click as "x y z"; two lines make the gesture's start and end.
		assertGesture( "0 -500 0\n3000 -500 0\n", gesture( 0, -500, 3000, -500 ) );
		// An empty first line cancels and gives null.
		assertGesture( "\n", null );
		// Clicks 0.05 apart count as too close and give null.
		assertGesture( "0 -500 0\n0.05 -500 0\n", null );
	}

	private void assertGesture( String typed, DimensionGesture expected ) {
		InputStream in = System.in;
		// Swapping System.in feeds the typed clicks to the builder; the finally block puts the
		// real stream back even when an assertion fails.
		System.setIn( new ByteArrayInputStream( typed.getBytes() ) );
		try {
			DimensionGesture gesture = builder.getDimensionGestureFromCAD( new IceCadAppView( solution ) );
			if (expected == null) {
				assertNull( gesture );
			} else {
				assertEquals( expected.getStart(), gesture.getStart() );
				assertEquals( expected.getEnd(), gesture.getEnd() );
			}
		} finally {
			System.setIn( in );
		}
	}

	@Test
	public void wallGivesContinuousAndOverallSpansWithThePlaneAndCorrectedGesture() {
		// The gesture slants from y -500 to y -400, yet the test expects its end corrected to y
		// -500, parallel to the wall along x.
		List<DimensionRuleSpan> spans = builder.getDimensionsFromCAD( gesture( 0, -500, 3000, -400 ), aspectWall( solution, 0 ), view );

		assertEquals( WALL_SPANS, describe( spans ) );
		for (DimensionRuleSpan span : spans) {
			// All spans of one call share a single construction plane instance, through the origin
			// with normal +z.
			assertSame( spans.get( 0 ).getConstructionPlane(), span.getConstructionPlane() );
			assertEquals( 0, span.getConstructionPlane().distanceTo( 0, 0, 0 ), 1e-9 );
			assertEquals( 1, span.getConstructionPlane().getNormal().z, 1e-9 );
			assertTrue( span.getGestureLine().getStart().epsilonEquals( new Point3d( 0, -500, 0 ), 1e-3 ) );
			assertEquals( -500, span.getGestureLine().getEnd().y, 1e-2 );
			// With no line offset the spans lie on the gesture line at y -500.
			assertEquals( -500, span.getStart().y(), 1e-2 );
		}
	}

	@Test
	public void gestureAcrossTheNodesGivesNoSpans() {
		// A gesture running along -y crosses the wall's nodes, which all point along x, so no node
		// is parallel and no span results.
		assertTrue( builder.getDimensionsFromCAD( gesture( 500, -500, 500, -3500 ), aspectWall( solution, 0 ), view ).isEmpty() );
	}

	@Test
	public void lineOffsetPutsTheSpansAtThatDistanceFromTheClosestNodeOnTheGestureSide() {
		// A 50 offset moves the spans off the gesture to 50 from the closest node line, on the
		// gesture's side: the nodes are at y 0 and the gesture at -500, so the spans land at -50.
		List<DimensionRuleSpan> spans = builder.getDimensionsFromCAD( gesture( 0, -500, 3000, -500 ), aspectWall( solution, 0 ), view, 50f, null );

		assertEquals( WALL_SPANS, describe( spans ) );
		for (DimensionRuleSpan span : spans) {
			assertEquals( -50, span.getStart().y(), 1e-3 );
			assertEquals( -50, span.getEnd().y(), 1e-3 );
		}
	}

	@Test
	public void turnedUcsWithTheWallAlongWorldYGivesTheSpans() {
		// Both the UCS and the wall are turned 90 degrees about z, and the same gesture numbers
		// still give the unturned spans at y -500.
		view.setCurrentUCS( placement( 90, 0, 0 ) );
		List<DimensionRuleSpan> spans = builder.getDimensionsFromCAD( gesture( 0, -500, 3000, -500 ), aspectWall( solution, 90 ), view );

		assertEquals( WALL_SPANS, describe( spans ) );
		for (DimensionRuleSpan span : spans) {
			assertEquals( -500, span.getStart().y(), 1e-2 );
		}
	}

	@Test
	public void legacyHostsGiveTheSameSpans() {
		// Legacy hosts built like the aspect wall give the same four spans.
		assertEquals( WALL_SPANS, describe( builder.getDimensionsFromCADLegacy( gesture( 0, -500, 3000, -500 ), legacyWall(), view, null ) ) );
	}

	@Test
	public void redundantSpansAreRemovedWithTheTagFilterDecidingForOtherTags() {
		// Two identical Panel 0-1000 spans, one Other 0-1000 span and one Panel 0-2000 span.
		List<DimensionRuleSpan> spans = new ArrayList<DimensionRuleSpan>( List.of( span( "Panel", CONTINUOUS, 0, 1000 ), span( "Other", CONTINUOUS, 0, 1000 ),
				span( "Panel", CONTINUOUS, 0, 1000 ), span( "Panel", CONTINUOUS, 0, 2000 ) ) );
		// Copied before the first call, so the second call starts from all four spans.
		List<DimensionRuleSpan> unfiltered = new ArrayList<DimensionRuleSpan>( spans );

		builder.removeRedundantDimensions( spans, true, true );
		// Only the second identical Panel 0-1000 span is dropped, and the first is kept.
		assertEquals( List.of( unfiltered.get( 0 ), unfiltered.get( 1 ), unfiltered.get( 3 ) ), spans );

		builder.removeRedundantDimensions( unfiltered, false, true );
		// With the first flag false the Other span is dropped too, leaving Panel 0-1000 and Panel
		// 0-2000.
		assertEquals( List.of( spans.get( 0 ), spans.get( 2 ) ), unfiltered );
	}

	@Test
	public void cadDimensionsLandOnTheNodesWithTheLineOffsetByTier() {
		List<DimensionRuleSpan> spans = builder.getDimensionsFromCAD( gesture( 0, -500, 3000, -500 ), aspectWall( solution, 0 ), view );
		IceCadIceApp app = new IceCadIceApp();

		// A multiple-line offset of 100 per tier.
		builder.createDimensionBetweenNodesInCAD( spans, 100f, app, view );

		List<IceCadDimRotatedNode> nodes = app.getIceCadDataModelListener().getNodeContainer().getNodes();
		// One CAD node per span, in span order, so index i pairs a span with its node.
		assertEquals( spans.size(), nodes.size() );
		for (int i = 0; i < spans.size(); i++) {
			DimensionRuleSpan span = spans.get( i );
			IceCadDimRotatedNode node = nodes.get( i );
			assertEquals( DimensionBuilder.DEFAULT_DIM_NODE_DIMENSION_LAYER_NAME, node.getLayer().getName() );
			assertTrue( node.isDetached() );
			// Point1 and point2, after the node transform, sit at the start and end nodes' world
			// locations.
			assertTrue( world( node, node.getPoint1() ).epsilonEquals( span.getStart().getDimNode().getLocationWorldSpace(), 1e-2f ) );
			assertTrue( world( node, node.getPoint2() ).epsilonEquals( span.getEnd().getDimNode().getLocationWorldSpace(), 1e-2f ) );
			// The line point starts at the gesture's y -500 and moves 100 further per tier: -500
			// at tier 0 and -600 at tier 1.
			assertEquals( -500 - 100 * span.getTier(), world( node, node.getPoint3() ).y, 1e-2 );
		}
	}

	private static Point3f world( IceCadDimRotatedNode node, Point3f point ) {
		Point3f world = new Point3f( point );
		node.getTransform().transform( world );
		return world;
	}

	@Test
	public void layerBuilderNamesTheLayerCreatedOnceOrLeavesTheDefault() {
		List<DimensionRuleSpan> spans = builder.getDimensionsFromCAD( gesture( 0, -500, 3000, -500 ), aspectWall( solution, 0 ), view );
		IceCadIceApp app = new IceCadIceApp();
		IceCadNodeContainer container = app.getIceCadDataModelListener().getNodeContainer();

		// The layer builder names one layer for every span, and the layer is made only once, with
		// the builder's color 7, locked and hidden.
		builder.createDimensionBetweenNodesInCAD( spans, 100f, app, view, new LayerBuilder( "Dimensions" ) );
		assertEquals( 1, container.getLayers().size() );
		IceCadLayer layer = container.getLayers().get( 0 );
		assertEquals( List.of( "Dimensions", 7, true, false ), List.of( layer.getName(), layer.getColor(), layer.isLocked(), layer.isVisible() ) );
		for (IceCadDimRotatedNode node : container.getNodes()) {
			assertSame( layer, node.getLayer() );
		}

		// A null layer name falls back to the default layer. Index spans.size() is the node this
		// call adds, since the container still holds the nodes of the first call.
		builder.createDimensionBetweenNodesInCAD( spans.subList( 0, 1 ), 100f, app, view, new LayerBuilder( null ) );
		assertEquals( DimensionBuilder.DEFAULT_DIM_NODE_DIMENSION_LAYER_NAME, container.getNodes().get( spans.size() ).getLayer().getName() );
	}

	private static class LayerBuilder implements DimensionNodeLayerBuilder {
		private final String layer;

		LayerBuilder( String layer ) {
			this.layer = layer;
		}

		public String getLayerForNode( DimensionRuleSpan span ) {
			return layer;
		}

		public int getColorForLayer( DimensionRuleSpan span ) {
			return 7;
		}

		public boolean shouldLock( DimensionRuleSpan span ) {
			return true;
		}

		public boolean shouldBeVisible( DimensionRuleSpan span ) {
			return false;
		}
	}

	@Test
	public void offsetSettingsAreReadAndAMissingOrNonNumericOneGivesNull() {
		// The settings object stays empty; both offsets are taken from these system properties.
		Properties settings = new Properties();
		try {
			System.setProperty( "DimensionNodeSystem_DimensionLineOffset", "50" );
			System.setProperty( "DimensionNodeSystem_MultipleDimensionLineOffset", "100" );
			assertEquals( Float.valueOf( 50 ), builder.getDimLineOffsetSetting( settings ) );
			assertEquals( Float.valueOf( 100 ), builder.getMultipleDimLineOffsetSetting( settings ) );

			// A value that is not a number gives null rather than an exception.
			System.setProperty( "DimensionNodeSystem_DimensionLineOffset", "wide" );
			System.setProperty( "DimensionNodeSystem_MultipleDimensionLineOffset", "wide" );
			assertNull( builder.getDimLineOffsetSetting( settings ) );
			assertNull( builder.getMultipleDimLineOffsetSetting( settings ) );
		} finally {
			// Cleared in finally so no other test sees the offsets; once cleared, both getters
			// give null.
			System.clearProperty( "DimensionNodeSystem_DimensionLineOffset" );
			System.clearProperty( "DimensionNodeSystem_MultipleDimensionLineOffset" );
		}
		assertNull( builder.getDimLineOffsetSetting( settings ) );
		assertNull( builder.getMultipleDimLineOffsetSetting( settings ) );
	}
}
