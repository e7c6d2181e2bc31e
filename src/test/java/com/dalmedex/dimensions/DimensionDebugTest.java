/*
 * Tests the debug panel and the debug spheres, which share the panel's static
 * DIMENSION_DEBUG_TAG_LIST. Opening the panel fills that list from the solution's hosts, its
 * checkboxes edit the list, and closing the window sets it back to null. The sphere drawing for
 * aspect and legacy hosts adds spheres only for nodes whose tag is in the list. Because the list
 * is static, an @After hook clears it so one test's tags never leak into another.
 */
package com.dalmedex.dimensions;

import static com.dalmedex.dimensions.TestModel.*;
import static com.dalmedex.dimensions.debug.DimensionDebugPanel.DIMENSION_DEBUG_TAG_LIST;
import static org.junit.Assert.*;

import com.dalmedex.dimensions.debug.ColorIcon;
import com.dalmedex.dimensions.debug.DimensionDebugPanel;
import com.dalmedex.icebox.icecore.aspects.IceModificationProvisoryAspect;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3f;

import net.dirtt.icelib.ext3d.IceBranchGroup;
import net.dirtt.icelib.main.Solution;

import org.junit.After;
import org.junit.Test;
import org.openmali.vecmath2.Colorf;
import org.xith3d.scenegraph.Shape3D;

public class DimensionDebugTest {

	@After
	public void clearTagList() {
		// Resets the static list even when a test fails before the window closes.
		DimensionDebugPanel.DIMENSION_DEBUG_TAG_LIST = null;
	}

	@Test
	public void panelListsTheTagsAndKeepsTheDebugListUntilItIsClosed() throws Exception {
		CountDownLatch solved = new CountDownLatch( 1 );
		// The recompute button's solve is seen only through this latch, waited on below with a 10
		// second limit.
		Solution solution = new Solution() {
			@Override
			public void solve() {
				solved.countDown();
			}
		};
		// Tags come from both an aspect host and a legacy host; the modification aspect lets the
		// test see the button mark the aspect host as modified.
		PanelAspect aspect = new PanelAspect( placement( 0, 0, 0 ) ).add( 0, "Wall", OVERALL ).add( 0, "Panel", CONTINUOUS );
		IceModificationProvisoryAspect modification = new IceModificationProvisoryAspect();
		aspect.entity.addAspect( modification );
		LegacyPanel legacy = new LegacyPanel( placement( 0, 0, 0 ) ).add( 0, "Legacy", CONTINUOUS );
		solution.addChild( aspect.entity );
		solution.addChild( legacy );

		DimensionDebugPanel panel = new DimensionDebugPanel( solution );
		panel.open( null );
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor( panel );
		try {
			Container rows = (Container) panel.getComponent( 0 );
			// Rows come sorted by tag: Legacy, then Panel, then Wall. Legacy nodes are blue and
			// aspect nodes red, and a row takes its nodes' color.
			List<Color> colors = List.of( Color.BLUE, Color.RED, Color.RED );
			for (int i = 0; i < 3; i++) {
				JCheckBox box = (JCheckBox) rows.getComponent( i );
				assertTrue( box.isSelected() );
				assertTrue( box.getIcon() instanceof ColorIcon );
				BufferedImage image = new BufferedImage( 16, 16, BufferedImage.TYPE_INT_RGB );
				// A selected box's icon fills its 12-pixel square, so pixel (5, 5) of a 16-by-16
				// image takes the tag color.
				box.getIcon().paintIcon( box, image.getGraphics(), 0, 0 );
				assertEquals( colors.get( i ).getRGB(), image.getRGB( 5, 5 ) );
			}
			// Every tag starts checked, so the list holds all three in sorted order.
			assertEquals( List.of( "Legacy", "Panel", "Wall" ), DIMENSION_DEBUG_TAG_LIST );

			JCheckBox panelBox = (JCheckBox) rows.getComponent( 1 );
			// Unchecking removes the tag from the list; checking it again adds it back exactly
			// once.
			panelBox.doClick();
			assertEquals( List.of( "Legacy", "Wall" ), DIMENSION_DEBUG_TAG_LIST );
			panelBox.doClick();
			assertEquals( 1, Collections.frequency( DIMENSION_DEBUG_TAG_LIST, "Panel" ) );

			((JButton) rows.getComponent( 3 )).doClick();
			assertTrue( solved.await( 10, TimeUnit.SECONDS ) );
			assertTrue( aspect.entity.isDirty() && modification.isModified() && legacy.isDirty() && legacy.modified );

			// Closing the window sets the shared list back to null.
			frame.dispatchEvent( new WindowEvent( frame, WindowEvent.WINDOW_CLOSING ) );
			assertNull( DIMENSION_DEBUG_TAG_LIST );
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void debugSpheresMarkTheLocationAndTargetOfNodesWithAListedTag() {
		// Both hosts are placed at (1000, 200) with a Panel node at local x 0 and a Wall node at
		// local x 500.
		PanelAspect aspect = new PanelAspect( placement( 0, 1000, 200 ) ).add( 0, "Panel", CONTINUOUS ).add( 500, "Wall", OVERALL );
		LegacyPanel legacy = new LegacyPanel( placement( 0, 1000, 200 ) ).add( 0, "Panel", CONTINUOUS ).add( 500, "Wall", OVERALL );
		DimensionNodeUtilities.drawDimensionDebug( aspect );
		DimensionNodeUtilities.drawDimensionDebugLegacy( legacy );
		// With the list null nothing is drawn on either host.
		assertTrue( aspect.entity.getIceBranch().getChildren().isEmpty() );
		assertTrue( legacy.getIceBranch().getChildren().isEmpty() );

		// Only Panel is listed, so just the node at x 0 gets spheres: one at its location and one
		// at its target.
		DimensionDebugPanel.DIMENSION_DEBUG_TAG_LIST = new ArrayList<String>( List.of( "Panel" ) );
		DimensionNodeUtilities.drawDimensionDebug( aspect );
		DimensionNodeUtilities.drawDimensionDebugLegacy( legacy );

		assertSpheres( aspect.entity.getIceBranch(), Color.RED );
		assertSpheres( legacy.getIceBranch(), Color.BLUE );

		// A host whose entity is null is passed over without adding spheres or throwing.
		PanelAspect noHost = new PanelAspect( placement( 0, 0, 0 ) ) {
			@Override
			public IceEntity getHostEntity() {
				return null;
			}
		}.add( 0, "Panel", CONTINUOUS );
		DimensionNodeUtilities.drawDimensionDebug( noHost );
		assertTrue( noHost.entity.getIceBranch().getChildren().isEmpty() );
	}

	/** The renderer's y is the model's z, and its z the model's -y. */
	private static void assertSpheres( IceBranchGroup branch, Color color ) {
		List<Shape3D> spheres = branch.getChildren();
		assertEquals( 2, spheres.size() );
		// The node at local 0 stands at model (1000, 200, 0), giving a renderer center of (1000,
		// 0, -200); its target lies one unit further along x.
		List<Point3f> centers = List.of( new Point3f( 1000, 0, -200 ), new Point3f( 1001, 0, -200 ) );
		for (int i = 0; i < 2; i++) {
			Shape3D sphere = spheres.get( i );
			assertEquals( DimensionNodeUtilities.DIMENSION_NODE_DEBUG_NAME, sphere.getName() );
			assertTrue( sphere.getCenter().epsilonEquals( centers.get( i ), 1e-3f ) );
			// The location sphere has scale 1 and the target sphere 0.5.
			assertEquals( i == 0 ? 1f : 0.5f, sphere.getScale(), 0 );
			Colorf sphereColor = sphere.getAppearance( false ).getColoringAttributes( false ).getColor();
			assertEquals( color, new Color( sphereColor.getRed(), sphereColor.getGreen(), sphereColor.getBlue() ) );
		}
	}
}
