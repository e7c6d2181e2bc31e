/*
 * Supplies the tests' shared fixtures: one rule instance of each kind, hosts of both the aspect
 * and the legacy kind, a wall of three panels, and helpers for gestures, spans and projected
 * nodes. Nodes are built at a local x with a target one unit further along x, so each points along
 * +x. describe turns spans into sorted strings, which lets tests compare results regardless of
 * order. The legacy host's overridden geometry methods return null or zero; the wall tests shown
 * only read its nodes and placement.
 */
package com.dalmedex.dimensions;

import com.dalmedex.dimensions.aspect.DimensionNodeHostAspect;
import com.dalmedex.dimensions.nodes.DimensionNode;
import com.dalmedex.dimensions.rules.BaselineDimensionRule;
import com.dalmedex.dimensions.rules.ContinuousDimensionRule;
import com.dalmedex.dimensions.rules.OverallDimensionRule;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import net.dirtt.icelib.ext3d.IceBranchGroup;
import net.dirtt.icelib.main.BoundingCube;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TransformableEntity;

/**
 * The host's part in the tests: a wall of three panels 1000 wide along x, whose nodes point along
 * x, on aspect hosts or on legacy hosts.
 */
public class TestModel {

	/**
	 * Shared by every fixture, so nodes and spans built in different helpers carry the same rule
	 * instances.
	 */
	public static final DimensionNodeRule CONTINUOUS = new ContinuousDimensionRule();
	public static final DimensionNodeRule OVERALL = new OverallDimensionRule();
	public static final DimensionNodeRule BASELINE = new BaselineDimensionRule();

	/** The spans of the wall along a gesture parallel to it. */
	public static final TreeSet<String> WALL_SPANS = new TreeSet<String>( List.of( "Panel Continuous 0-1000 tier 0", "Panel Continuous 1000-2000 tier 0",
			"Panel Continuous 2000-3000 tier 0", "Wall Overall 0-3000 tier 1" ) );

	/** A host's entity with a dimension node aspect. */
	public static class PanelAspect implements DimensionNodeHostAspect {
		/**
		 * Made in the constructor with this aspect already attached, so adding the entity to a
		 * solution brings the aspect along.
		 */
		public final TransformableEntity entity;
		public final List<DimensionNode> nodes = new ArrayList<DimensionNode>();

		public PanelAspect( Matrix4d placement ) {
			entity = new TransformableEntity( placement );
			entity.addAspect( this );
		}

		public PanelAspect add( double x, String tag, DimensionNodeRule rule ) {
			// The node holds the host entity, and x is in the host's local frame.
			nodes.add( new DimensionNode( new Point3d( x, 0, 0 ), new Point3d( x + 1, 0, 0 ), tag, rule, Color.RED, (IceEntity) entity ) );
			return this;
		}

		public List<DimensionNode> getDimensionNodes() {
			return nodes;
		}

		/**
		 * Does nothing, so tests place nodes only through add.
		 */
		public void autoPlaceDimensionNodes() {
		}

		public IceEntity getHostEntity() {
			return entity;
		}
	}

	/** A host's entity that is a legacy dimension node host. */
	public static class LegacyPanel extends TransformableEntity implements DimensionNodeHost {
		/**
		 * Public and replaceable through setDimensionNodeContainer.
		 */
		public List<DimensionNode> nodes = new ArrayList<DimensionNode>();
		public boolean modified;

		public LegacyPanel( Matrix4d placement ) {
			super( placement );
		}

		public LegacyPanel add( double x, String tag, DimensionNodeRule rule ) {
			nodes.add( new DimensionNode( new Point3d( x, 0, 0 ), new Point3d( x + 1, 0, 0 ), tag, rule, Color.BLUE, this ) );
			return this;
		}

		public List<DimensionNode> getDimensionNodes() {
			return nodes;
		}

		public void setDimensionNodeContainer( List<DimensionNode> container ) {
			nodes = container;
		}

		public void autoPlaceDimensionNodes() {
		}

		public BoundingCube getBoundingCube() {
			return null;
		}

		public Point3f convertPointToLocal( Point3f worldPoint ) {
			return null;
		}

		/**
		 * Recorded so the debug test can check that the recompute button set it.
		 */
		public void setModified( boolean modified ) {
			this.modified = modified;
		}

		public float getRotationWorldSpace() {
			return 0;
		}

		public EntityObject getParentEntity() {
			return null;
		}
	}

	/**
	 * rotZ sets the rotation and setTranslation then fills in the translation without touching it.
	 * For example, placement(90, 0, 0) turns +x into +y.
	 */
	public static Matrix4d placement( double angleDegrees, double x, double y ) {
		Matrix4d matrix = new Matrix4d();
		matrix.rotZ( Math.toRadians( angleDegrees ) );
		matrix.setTranslation( new Vector3d( x, y, 0 ) );
		return matrix;
	}

	/** The wall's panels as aspect hosts, turned by the angle about z, added to the solution. */
	public static List<DimensionNodeHostAspect> aspectWall( Solution solution, double angleDegrees ) {
		List<DimensionNodeHostAspect> hosts = new ArrayList<DimensionNodeHostAspect>();
		double turn = Math.toRadians( angleDegrees );
		for (int i = 0; i < 3; i++) {
			// Panel i is placed 1000·i along the turned direction: at 0 degrees the origins fall
			// at x 0, 1000 and 2000, and at 90 degrees at y 0, 1000 and 2000.
			PanelAspect panel = new PanelAspect( placement( angleDegrees, i * 1000 * Math.cos( turn ), i * 1000 * Math.sin( turn ) ) );
			panel.add( 0, "Panel", CONTINUOUS ).add( 1000, "Panel", CONTINUOUS );
			// The middle panel gets no wall node; the first has one at local 0 (world 0) and the
			// last at local 1000 (world 3000), giving the single Wall 0-3000 span.
			if (i != 1) {
				panel.add( i == 2 ? 1000 : 0, "Wall", OVERALL );
			}
			solution.addChild( panel.entity );
			hosts.add( panel );
		}
		return hosts;
	}

	/** The wall's panels as legacy hosts. */
	public static List<DimensionNodeHost> legacyWall() {
		List<DimensionNodeHost> hosts = new ArrayList<DimensionNodeHost>();
		for (int i = 0; i < 3; i++) {
			// Placed like the unturned aspect wall, so the legacy tests expect the same spans.
			LegacyPanel panel = new LegacyPanel( placement( 0, i * 1000, 0 ) ).add( 0, "Panel", CONTINUOUS ).add( 1000, "Panel", CONTINUOUS );
			if (i != 1) {
				panel.add( i == 2 ? 1000 : 0, "Wall", OVERALL );
			}
			hosts.add( panel );
		}
		return hosts;
	}

	public static DimensionGesture gesture( double x1, double y1, double x2, double y2 ) {
		// Both points lie at z 0.
		return new DimensionGesture( new Point3d( x1, y1, 0 ), new Point3d( x2, y2, 0 ) );
	}

	/** A span whose nodes stand, and project, at x1 and x2 on the x axis. */
	public static DimensionRuleSpan span( String tag, DimensionNodeRule rule, double x1, double x2 ) {
		// The tag is given both to the span and to its two nodes.
		return new DimensionRuleSpan( tag, projected( x1, 0, tag, rule ), projected( x2, 0, tag, rule ) );
	}

	public static ProjectedDimensionNode projected( double x, double y, String tag, DimensionNodeRule rule ) {
		DimensionNode node = new DimensionNode( new Point3d( x, y, 0 ), new Point3d( x + 1, y, 0 ), tag, rule, Color.RED, (IceEntity) null );
		// The projected point keeps only x, so y moves the node away from the gesture without
		// changing its place along it.
		return new ProjectedDimensionNode( node, new Point3f( (float) x, 0, 0 ) );
	}

	/** Each span as "tag rule start-end tier n", its ends taken along the projected x. */
	public static TreeSet<String> describe( List<DimensionRuleSpan> spans ) {
		// A TreeSet sorts the strings and merges equal ones, so two identical spans show up as a
		// single entry.
		TreeSet<String> described = new TreeSet<String>();
		for (DimensionRuleSpan span : spans) {
			described.add( span.getNodeTag() + " " + span.getStart().getDimNode().getRule().ruleID() + " " + Math.round( span.getStart().x() ) + "-"
					+ Math.round( span.getEnd().x() ) + " tier " + span.getTier() );
		}
		return described;
	}
}
