/*
 * Builds three panels side by side in one solution, each carrying its own aspect that places the
 * panel's dimension nodes, and then drives the dimension builder through its steps in a fixed
 * order. The order is: collect the hosts from the view, read the gesture, compute the spans, drop
 * the redundant ones, and write CAD dimensions into the app's node container. The app and the view
 * are created once and shared by those steps, and the CAD nodes read back afterwards come from
 * that same app. In debug mode the main thread blocks on a latch that only the debug window's
 * closing releases.
 */
import com.dalmedex.dimensions.DimensionBuilder;
import com.dalmedex.dimensions.DimensionGesture;
import com.dalmedex.dimensions.DimensionNodeRule;
import com.dalmedex.dimensions.DimensionNodeUtilities;
import com.dalmedex.dimensions.DimensionRuleSpan;
import com.dalmedex.dimensions.aspect.DimensionNodeHostAspect;
import com.dalmedex.dimensions.debug.DimensionDebugPanel;
import com.dalmedex.dimensions.nodes.BaselineDimensionNode;
import com.dalmedex.dimensions.nodes.DimensionNode;
import com.dalmedex.dimensions.rules.BaselineDimensionRule;
import com.dalmedex.dimensions.rules.ContinuousDimensionRule;
import com.dalmedex.dimensions.rules.OverallDimensionRule;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import net.dalmedex.icecore.icecad.ice.IceCadAppView;
import net.dalmedex.icecore.icecad.ice.IceCadIceApp;
import net.dalmedex.icecore.icecad.ice.tree.IceCadDimRotatedNode;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TransformableEntity;

import org.xith3d.scenegraph.Shape3D;

/**
 * Plays the host program: builds a wall of three panels that carry dimension nodes, runs the
 * dimension command on a CAD view whose two clicks are typed on standard input, and prints the
 * spans and the CAD dimensions. With the argument "debug" it then opens the debug panel, draws the
 * debug spheres and waits until the panel's window is closed.
 */
public class DimensionExample {

    /**
     * Serves both as the step between panel origins and as the local x of each panel's right edge
     * node. A panel's right node therefore meets the next panel's left node: panel 0's node at
     * local 1000 and panel 1's node at local 0 with translation 1000 both stand at world x 1000.
     */
    private static final double PANEL_WIDTH = 1000;
    /**
     * One rule instance of each kind, shared by every node that the aspects create.
     */
    private static final DimensionNodeRule CONTINUOUS = new ContinuousDimensionRule();
    private static final DimensionNodeRule OVERALL = new OverallDimensionRule();
    private static final DimensionNodeRule BASELINE = new BaselineDimensionRule();

    public static void main(String[] args) throws Exception {
        Solution solution = new Solution();
        List<DimensionNodeHostAspect> panels = new ArrayList<DimensionNodeHostAspect>();
        // Index 0 is the first panel and index 2 the last, so only those two get the wall's end
        // nodes.
        for (int i = 0; i < 3; i++) {
            Matrix4d placement = new Matrix4d();
            placement.setIdentity();
            placement.setTranslation(new Vector3d(i * PANEL_WIDTH, 0, 0));
            TransformableEntity panel = new TransformableEntity(placement);
            PanelAspect aspect = new PanelAspect(panel, i == 0, i == 2);
            // The aspect places its nodes before it is attached to the entity or the entity to the
            // solution; the nodes hold the panel entity directly, so they do not depend on that
            // order.
            aspect.autoPlaceDimensionNodes();
            panel.addAspect(aspect);
            solution.addChild(panel);
            panels.add(aspect);
        }

        IceCadAppView view = new IceCadAppView(solution);
        IceCadIceApp app = new IceCadIceApp();
        DimensionBuilder builder = new DimensionBuilder();
        Properties settings = new Properties();
        // Per the builder test, this gives the wall's aspect hosts in the order the panels were
        // added and leaves the solution's picked set empty.
        List<DimensionNodeHostAspect> hosts = builder.collectObjectsToBeDimensioned(view);
        // Reads two clicks typed on standard input, one "x y z" line each. An empty line, or two
        // clicks about 0.05 apart, gives null and ends the run here.
        DimensionGesture gesture = builder.getDimensionGestureFromCAD(view);
        if (gesture == null) {
            System.out.println("No dimension was made.");
            return;
        }
        // The empty settings give whatever the DimensionNodeSystem_DimensionLineOffset system
        // property holds, or null when it is missing or not a number. With a 50 offset the builder
        // test puts every span 50 from the nodes, on the gesture's side.
        List<DimensionRuleSpan> spans = builder.getDimensionsFromCAD(gesture, hosts, view, builder.getDimLineOffsetSetting(settings), null);
        // Changes the list in place. Of spans with equal tag, rule and ends only the first stays,
        // and with the first flag true a span of another tag is kept.
        builder.removeRedundantDimensions(spans, true, true);
        // Makes one CAD dimension per span, in span order. Each tier moves the dimension line one
        // more multiple-offset step away; with 100 and the gesture at y -500, tier 1 lands at y
        // -600.
        builder.createDimensionBetweenNodesInCAD(spans, builder.getMultipleDimLineOffsetSetting(settings), app, view);

        for (DimensionRuleSpan span : spans) {
            // The rule is read from the start node, since a span does not name its rule itself.
            System.out.printf("span %s %s, tier %d: %s to %s%n", span.getNodeTag(), span.getStart().getDimNode().getRule().ruleID(),
                    span.getTier(), span.getStart().getProjectedPoint(), span.getEnd().getProjectedPoint());
        }
        for (IceCadDimRotatedNode node : app.getIceCadDataModelListener().getNodeContainer().getNodes()) {
            // The node's three points are held in the node's own space, so each is passed through
            // the node transform before printing.
            System.out.printf("CAD dimension on layer %s: %s, %s, line through %s%n", node.getLayer().getName(),
                    toWorld(node, node.getPoint1()), toWorld(node, node.getPoint2()), toWorld(node, node.getPoint3()));
        }

        if (args.length > 0 && args[0].equals("debug")) {
            DimensionDebugPanel debugPanel = new DimensionDebugPanel(solution);
            // Opening the panel fills the debug tag list with every tag in the solution, and all
            // tags start checked. Without that list the drawing below adds no spheres.
            debugPanel.open(null);
            for (DimensionNodeHostAspect panel : panels) {
                DimensionNodeUtilities.drawDimensionDebug(panel);
                // The cast holds because every host here was built around a TransformableEntity.
                // Each drawn node adds two spheres: its location at scale 1 and its target at
                // scale 0.5.
                for (Shape3D sphere : ((TransformableEntity) panel.getHostEntity()).getIceBranch().getChildren()) {
                    System.out.printf("sphere %s at %s, scale %.1f%n", sphere.getName(), sphere.getCenter(), sphere.getScale());
                }
            }
            CountDownLatch closed = new CountDownLatch(1);
            JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(debugPanel);
            // With dispose on close, closing the window disposes it, which fires windowClosed.
            // Under the default hide the window would only be hidden, the latch would never count
            // down, and main would never return.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    closed.countDown();
                }
            });
            System.out.println("Close the Dimension Debug window to end.");
            // Blocks the main thread while the window stays open on the Swing thread.
            closed.await();
        }
    }

    /**
     * Transforms a copy, so the node's own stored point stays in node space.
     */
    private static Point3f toWorld(IceCadDimRotatedNode node, Point3f point) {
        Point3f world = new Point3f(point);
        node.getTransform().transform(world);
        return world;
    }

    /**
     * The panel's dimension nodes, as the host's panel entity gives them: its two edges, the wall's
     * ends on the first and last panel, and the baseline nodes, all pointing along x.
     */
    private static class PanelAspect implements DimensionNodeHostAspect {

        private final TransformableEntity panel;
        private final boolean first;
        private final boolean last;
        /**
         * Filled only by autoPlaceDimensionNodes. The list itself is handed out, so callers see
         * later changes.
         */
        private final List<DimensionNode> nodes = new ArrayList<DimensionNode>();

        PanelAspect(TransformableEntity panel, boolean first, boolean last) {
            this.panel = panel;
            this.first = first;
            this.last = last;
        }

        @Override
        public List<DimensionNode> getDimensionNodes() {
            return nodes;
        }

        @Override
        public void autoPlaceDimensionNodes() {
            // Clearing first means a second call rebuilds the nodes instead of doubling them.
            nodes.clear();
            // Each node stands at a local x, and its target lies one unit further along +x, which
            // gives every node the +x direction.
            nodes.add(new DimensionNode(at(0), at(1), "Panel", CONTINUOUS, Color.BLUE, (IceEntity) panel));
            nodes.add(new DimensionNode(at(PANEL_WIDTH), at(PANEL_WIDTH + 1), "Panel", CONTINUOUS, Color.BLUE, (IceEntity) panel));
            if (first) {
                // The wall's left end and the baseline origin both sit at the first panel's left
                // edge.
                nodes.add(new DimensionNode(at(0), at(1), "Wall", OVERALL, Color.RED, (IceEntity) panel));
                // The true flag marks this node as the one the baseline rule measures from. Per
                // the rules test, a tag whose baseline nodes are all false gets no baseline spans.
                nodes.add(new BaselineDimensionNode(at(0), at(1), "Baseline", BASELINE, Color.GREEN, panel, true));
            }
            if (last) {
                // The wall's right end sits on the last panel's right edge, at world x 3000.
                nodes.add(new DimensionNode(at(PANEL_WIDTH), at(PANEL_WIDTH + 1), "Wall", OVERALL, Color.RED, (IceEntity) panel));
            }
            // Every panel's right edge gets a non-origin baseline node. Measured from the origin
            // at 0, these give baseline spans to 1000, 2000 and 3000.
            nodes.add(new BaselineDimensionNode(at(PANEL_WIDTH), at(PANEL_WIDTH + 1), "Baseline", BASELINE, Color.GREEN, panel, false));
        }

        @Override
        public IceEntity getHostEntity() {
            return panel;
        }

        private static Point3d at(double x) {
            return new Point3d(x, 0, 0);
        }
    }
}
