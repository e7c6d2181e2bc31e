package com.dalmedex.dimensions;

import com.dalmedex.dimensions.aspect.DimensionNodeHostAspect;
import com.dalmedex.dimensions.layers.DimensionNodeLayerBuilder;
import com.dalmedex.dimensions.nodes.DimensionNode;
import com.dalmedex.dimensions.sorting.DimensionSpanSorter;
import com.dalmedex.icebox.icecore.entity.IceEntity;
import com.dalmedex.polyhedron.math.Plane3d;
import com.dalmedex.polyhedron.utils.PolyhedronPlaneUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import net.dirtt.appviews.AppView;
import net.dirtt.icebox.IceBoxMainPanel;
import net.dirtt.icelib.filehandling.UserConfigurationProperties;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TransformableEntity;
import net.dirtt.utilities.MathUtilities;
import net.dalmedex.icecore.basemodule.interfaces.lightweight.Selectable;
import net.dalmedex.icecore.icecad.ice.IceCadAppView;
import net.dalmedex.icecore.icecad.ice.IceCadIceApp;
import net.dalmedex.icecore.icecad.ice.tree.IceCadDimRotatedNode;
import net.dalmedex.icecore.icecad.ice.tree.IceCadLayer;
import net.dalmedex.icecore.icecad.ice.tree.IceCadNodeContainer;

/**
 * Builds CAD dimension lines from the dimension nodes of selected hosts, working between world
 * space and the current UCS of the view.
 */
public class DimensionBuilder {

    /**
     * Read through UserConfigurationProperties as a string; a value that does not parse as a float
     * yields a null offset.
     */
    private static final String DIMENSION_DIM_LINE_OFFSET_PROPERTY_NAME = "DimensionNodeSystem_DimensionLineOffset";
    private static final String DIMENSION_MULTIPLE_DIM_LINE_OFFSET_PROPERTY_NAME = "DimensionNodeSystem_MultipleDimensionLineOffset";
    /**
     * Default layer settings, used whenever no layer builder is given or the builder returns no
     * layer name for a span.
     */
    public static final String DEFAULT_DIM_NODE_DIMENSION_LAYER_NAME = "ICENodeDimensionLayer";
    public static final int DEFAULT_DIM_NODE_DIMENSION_COLOR = 1;
    public static final boolean DEFAULT_DIM_NODE_DIMENSION_LOCK = false;
    public static final boolean DEFAULT_DIM_NODE_DIMENSION_VISIBLE = true;

    /**
     * This routine will collect the selection objects from the given AppView
     * instance and return them.
     */
    public List<Selectable> getSelectedObjectsFromAppView(
            AppView appView) {
        List<Selectable> selectedObjects = new ArrayList<Selectable>();
        // Handle the IceCAD interactor
        if (appView instanceof IceCadAppView) {
            // Only an IceCAD view prompts the user to select; the IceBOX branch takes the current
            // selection as it stands.
            IceCadAppView iceCadAppView = (IceCadAppView) appView;
            // Let the user select objects
            iceCadAppView.selectObjects();
            // Get a reference to the solution
            Solution solution = iceCadAppView.getSolution();
            // Lock the selected entities of the solution to remain consistent
            // during processing
            solution.lockPickedEntities();
            // The picked set is copied into the result before it is cleared, so the returned list
            // survives the clear; the finally block keeps the unlock paired with the lock even if
            // copying throws.
            try {
                // Add the selected entities to our collection
                Set<Selectable> selectedEntities = solution.getPickedEntities();
                selectedObjects.addAll(selectedEntities);
                // Clear the picked entities from the solution
                solution.getPickedEntities().clear();
            } finally {
                // Unlock the solution's inventory
                solution.unlockPickedEntities();
            }
        }

        // Handle the IceBOX interactor when in plan mode
        else if (appView instanceof IceBoxMainPanel) {
            // Any other kind of AppView gets an empty list, and nothing downstream is dimensioned.
            selectedObjects.addAll(appView.getSolution().getSelectedEntities());
        }
        return selectedObjects;
    }

    public List<DimensionNodeHostAspect> collectObjectsToBeDimensioned(
            AppView appView) {
        // Get a collection of selected objects to be dimensioned
        List<Selectable> selectedObjects = getSelectedObjectsFromAppView(appView);
        // Get a list of dimension hosts for the selected objects
        return getDimensionHosts(selectedObjects);
    }

    private List<DimensionNodeHostAspect> getDimensionHosts(
            List<Selectable> selectedObjects) {
        List<DimensionNodeHostAspect> aspectList = new ArrayList<DimensionNodeHostAspect>();
        // Selections that are not IceEntity, or that carry no DimensionNodeHostAspect, are dropped
        // silently.
        for (Selectable s : selectedObjects) {
            if (s instanceof IceEntity) {
                IceEntity ent = (IceEntity) s;
                DimensionNodeHostAspect aspect = (DimensionNodeHostAspect) ent.findAspect(DimensionNodeHostAspect.class);
                if (aspect != null) {
                    aspectList.add(aspect);
                }
            }
        }
        return aspectList;
    }

    public DimensionGesture getDimensionGestureFromCAD(IceCadAppView appView) {
        // Retrieve the user-defined start and end points for the dimension
        // line. If at any point the user bails on the operation (such as
        // pressing ESC) no dimensions are created
        DimensionGesture gestureLine = null;
        // Retrieve the start of the dimension line from the user
        Point3f dimLineEnd = null;
        // A null point means the user cancelled, so the second prompt is skipped and null is
        // returned.
        Point3f dimLineStart = appView.getPlanInteractor().getPoint(
                "Click for dimension start");
        if (dimLineStart != null) {
            // Get the end point for the dimension line
            dimLineEnd = appView.getPlanInteractor().getNextPoint(
                    "Click for dimension end", dimLineStart);
        }
        // Start and end within 0.1 of each other are treated as a click without a drag, and no
        // gesture is made.
        if (dimLineStart != null && dimLineEnd != null
                && !MathUtilities.isSamePoint(dimLineStart, dimLineEnd, 0.1f)) {
            // TODO: Does this gesture line need to be
            // correctGestureLineFromUCS(gestureLine, ucsTransform)'ed
            gestureLine = new DimensionGesture(new Point3d(dimLineStart),
                    new Point3d(dimLineEnd));
            return gestureLine;
        }
        return gestureLine;
    }

    public List<DimensionRuleSpan> getDimensionsFromCADLegacy(
            DimensionGesture gestureLine,
            List<DimensionNodeHost> objectsToDimension, IceCadAppView appView,
            Float dimLineOffset) {
        return getDimensionsFromCADLegacy(gestureLine, objectsToDimension,
                appView, dimLineOffset, null);
    }

    public List<DimensionRuleSpan> getDimensionsFromCADLegacy(
            DimensionGesture gestureLine,
            List<DimensionNodeHost> objectsToDimension, IceCadAppView appView,
            Float dimLineOffset, DimensionSpanSorter dimensionSorter) {
        List<DimensionRuleSpan> dimSpans = new ArrayList<DimensionRuleSpan>();
        if (gestureLine != null) {
            // getCurrentUCS holds the inverse transform; it is cloned before inverting so the
            // view's own matrix is left unchanged.
            Matrix4d ucsInvertedTransform = appView.getCurrentUCS();
            Matrix4d ucsTransform = (Matrix4d) ucsInvertedTransform.clone();
            ucsTransform.invert();
            // Now that we have these points, assure that their z-values are the
            // same.
            // Otherwise we can have vertical dimensions
            gestureLine = correctGestureLineFromUCS(gestureLine, ucsTransform);
            // Null here means the gesture shrank to a point once it was flattened into the start
            // point's UCS elevation.
            if (gestureLine != null) {
                // Now pass the dimension line and objects to dimension back to
                // the getDimensions(...) method
                dimSpans.addAll(getDimensionsLegacy(gestureLine,
                        objectsToDimension, ucsTransform, dimLineOffset,
                        dimensionSorter));
            }
        }
        return dimSpans;
    }

    public List<DimensionRuleSpan> getDimensionsFromCAD(
            DimensionGesture gestureLine,
            List<DimensionNodeHostAspect> objectsToDimension,
            IceCadAppView appView, DimensionSpanSorter dimensionSorter) {
        return getDimensionsFromCAD(gestureLine, objectsToDimension, appView,
                null, dimensionSorter);
    }

    public List<DimensionRuleSpan> getDimensionsFromCAD(
            DimensionGesture gestureLine,
            List<DimensionNodeHostAspect> objectsToDimension,
            IceCadAppView appView) {
        return getDimensionsFromCAD(gestureLine, objectsToDimension, appView,
                null, null);
    }

    /**
     * A null offset or sorter is passed on to DimensionNodeProcessor as is.
     */
    public List<DimensionRuleSpan> getDimensionsFromCAD(
            DimensionGesture gestureLine,
            List<DimensionNodeHostAspect> objectsToDimension,
            IceCadAppView appView, Float dimLineOffset,
            DimensionSpanSorter dimensionSorter) {
        List<DimensionRuleSpan> dimSpans = new ArrayList<DimensionRuleSpan>();
        if (gestureLine != null) {
            Matrix4d ucsInvertedTransform = appView.getCurrentUCS();
            Matrix4d ucsTransform = (Matrix4d) ucsInvertedTransform.clone();
            ucsTransform.invert();
            // Now that we have these points, assure that their z-values are the
            // same.
            // Otherwise we can have vertical dimensions
            gestureLine = correctGestureLineFromUCS(gestureLine, ucsTransform);
            if (gestureLine != null) {
                // Now pass the dimension line and objects to dimension back to
                // the getDimensions(...) method
                dimSpans.addAll(getDimensions(gestureLine, objectsToDimension,
                        ucsTransform, dimLineOffset, dimensionSorter));
            }
        }
        return dimSpans;
    }

    /**
     * Takes a gesture in UCS space, flattens it, converts it to world space, and updates the same
     * gesture object in place; returns null if it collapses.
     */
    private DimensionGesture correctGestureLineFromUCS(
            DimensionGesture gestureLine, Matrix4d ucsTransform) {
        // We have the coordinate points in UCS space. Convert them to world
        // space.
        // Note: gestureLine is in UCS space
        Point3d gestureStartLocal = new Point3d(gestureLine.getStart());
        // Copies are taken so that changing z does not alter the gesture's own points before it is
        // known that the line is valid.
        Point3d gestureEndLocal = new Point3d(gestureLine.getEnd());
        // If the z-values have any difference in the UCS space, negate that
        // difference (the dimension needs to go through the elevation-z-plane)
        gestureEndLocal.z = gestureStartLocal.z;

        // ucsTransform maps world to UCS, so its inverse maps the UCS points back to world space.
        Matrix4d inverseUCS = (Matrix4d) ucsTransform.clone();
        inverseUCS.invert();

        Point3d gestureStartWorld = new Point3d(gestureStartLocal);
        Point3d gestureEndWorld = new Point3d(gestureEndLocal);

        inverseUCS.transform(gestureStartWorld);
        inverseUCS.transform(gestureEndWorld);


        // Both points were created just above, so this null check always passes; the real test is
        // the 0.10 coincidence check.
        if (gestureStartWorld != null && gestureEndWorld != null) {
            if (MathUtilities.isSamePoint(gestureStartWorld, gestureEndWorld,
                    0.10f)) {
                // A near-vertical gesture, such as two clicks at the same plan position at
                // different heights, ends up here after flattening.
                return null;
            }
        }
        // The caller's gesture is changed here and its points are now in world space.
        gestureLine.setStart(gestureStartWorld);
        gestureLine.setEnd(gestureEndWorld);
        return gestureLine;
    }

    /**
     * This routine will collect the dimension nodes of the given hosts and
     * calculate the dimension spans for them along the given gesture line.
     */
    private List<DimensionRuleSpan> getDimensions(
            DimensionGesture gestureLineWorldSpace,
            List<DimensionNodeHostAspect> objectsToDimension,
            Matrix4d ucsTransform, Float dimLineOffset,
            DimensionSpanSorter dimensionSorter) {
        // Now get a list of DimensionNodeContainer objects from the selected
        // objects that are dimension hosts.
        List<List<DimensionNode>> containers = new ArrayList<List<DimensionNode>>();
        // Hosts that return no node list are skipped, so one node list is added for each host that
        // has nodes.
        for (DimensionNodeHostAspect host : objectsToDimension) {
            List<DimensionNode> cont = host.getDimensionNodes();
            if (cont != null) {
                containers.add(cont);
            }
        }
        return getFinalDimensions(gestureLineWorldSpace, containers,
                ucsTransform, dimLineOffset, dimensionSorter);
    }

    /**
     * Shared by the aspect path and the legacy path; with no node lists it returns an empty list
     * and never creates a processor.
     */
    private List<DimensionRuleSpan> getFinalDimensions(
            DimensionGesture gestureLine, List<List<DimensionNode>> nodes,
            Matrix4d ucsTransform, Float dimLineOffset,
            DimensionSpanSorter dimensionSorter) {

        List<DimensionRuleSpan> dimSpans = new ArrayList<DimensionRuleSpan>();

        // Get the translation metrics from the current UCS
        Matrix4d inverseUCS = (Matrix4d) ucsTransform.clone();
        // The world-to-UCS transform and its inverse go to the processor together so it need not
        // invert them again.
        inverseUCS.invert();

        // Construct a Plane3d object that represents the dimension plane from
        // the given dimension
        // line. The new plane will be perpendicular to the given UCS plane and
        // the given dimension line.
        Plane3d dimensionPlane = constructDimensionPlane(gestureLine,
                ucsTransform, inverseUCS);
        // Now that we have a plane to project onto, let's start dimensioning
        // those nodes!
        if (nodes.size() > 0) {
            // Here's the dimension processor. Send him out to get all of those
            // dimensions!
            DimensionNodeProcessor dimProcessor = new DimensionNodeProcessor();
            dimProcessor.setDimensionSorter(dimensionSorter);
            // Now let's work our magic with the current model.
            dimSpans = dimProcessor.calculateDimensions(gestureLine,
                    ucsTransform, inverseUCS, dimensionPlane, nodes,
                    dimLineOffset);
        }
        return dimSpans;
    }

    /**
     * The plane holds both gesture points plus a point one unit up along UCS z from the start, so
     * it is vertical in the UCS and contains the gesture line.
     */
    private Plane3d constructDimensionPlane(DimensionGesture gestureLine,
            Matrix4d ucsTransform, Matrix4d inverseUCS) {
        Point3d dimensionPlanePoint1 = new Point3d(gestureLine.getStart());
        Point3d dimensionPlanePoint2 = new Point3d(gestureLine.getEnd());
        // Transform them into UCS space
        ucsTransform.transform(dimensionPlanePoint1);
        ucsTransform.transform(dimensionPlanePoint2);
        // The third point must be made in UCS space so that "up" is the UCS z and not the world z;
        // on a tilted UCS the two differ.
        Point3d dimensionPlanePoint3 = new Point3d(dimensionPlanePoint1.x,
                dimensionPlanePoint1.y, dimensionPlanePoint1.z + 1);
        // Transform them back into world space
        inverseUCS.transform(dimensionPlanePoint1);
        inverseUCS.transform(dimensionPlanePoint2);
        inverseUCS.transform(dimensionPlanePoint3);
        Plane3d dimensionPlane = PolyhedronPlaneUtilities.getPlane(
                dimensionPlanePoint1, dimensionPlanePoint2, dimensionPlanePoint3);
        return dimensionPlane;
    }

    /**
     * This routine will create the dimension line(s) between the given rule
     * spans. This procedure assumes that the rule spans are not interrupted by
     * any node groups with default or different rules than those originally
     * performed the dimensioning operation. This routine will not check for
     * this case, since the rule spans seen by this routine should have been
     * checked for this condition by an earlier process.
     */
    public void createDimensionBetweenNodesInCAD(
            List<DimensionRuleSpan> dimSpans, Float multipleDimLineOffset,
            IceCadIceApp iceCadIceApp, IceCadAppView appView) {
        // Calls the overload below with no layer builder, so every span goes on the default layer.
        createDimensionBetweenNodesInCAD(dimSpans, multipleDimLineOffset,
                iceCadIceApp, appView, null);
    }

    public void createDimensionBetweenNodesInCAD(
            List<DimensionRuleSpan> dimSpans, Float multipleDimLineOffset,
            IceCadIceApp iceCadIceApp, IceCadAppView appView,
            DimensionNodeLayerBuilder layerBuilder) {
        // Get the UCS transformation matrix from the current AppView
        Matrix4d inverseUCS = appView.getCurrentUCS();
        // Get the regular UCS matrix by clone the inverse and compute the
        // inverse
        Matrix4d ucsTransform = (Matrix4d) inverseUCS.clone();
        // Here inverseUCS is the view's own matrix and not a copy; it is only read by transform
        // calls further down.
        ucsTransform.invert();
        // Now let's iterate through the dimension spans and create CAD
        // dimensions between the snap nodes
        for (DimensionRuleSpan ruleSpan : dimSpans) {
            // Offset each dimension line according to its tier
            float offset = ruleSpan.getTier() * multipleDimLineOffset;
            createDimensionBetweenNodesInCAD(ruleSpan, ucsTransform,
                    inverseUCS, offset, iceCadIceApp, layerBuilder);
        }
    }

    public void createDimensionBetweenNodesInCAD(DimensionRuleSpan ruleSpan,
            Matrix4d ucsMatrix, Matrix4d inverseUCS, float offset,
            IceCadIceApp iceCadIceApp) {
        createDimensionBetweenNodesInCAD(ruleSpan, ucsMatrix, inverseUCS,
                offset, iceCadIceApp, null);
    }

    public void createDimensionBetweenNodesInCAD(DimensionRuleSpan ruleSpan,
            Matrix4d ucsMatrix, Matrix4d inverseUCS, float offset,
            IceCadIceApp iceCadIceApp, DimensionNodeLayerBuilder layerBuilder) {
        // First let's make sure that we have the correct placement of the
        // points and the three planes.
        // Basically we need two points from the ruleSpan's start and end
        // AbstractNode objects and a third
        // to create the offset point for the dimension line direction
        TransformedDimensionData dimData = calculateTransformedDimensionData(
                ruleSpan, ucsMatrix, inverseUCS, offset);
        // The rotation is always zero here; orientation comes entirely from the transform set on
        // the node.
        double angle = Math.toRadians(0d);
        // Now let's construct the CAD dimension node and set the transform.
        // Grab the node container and layer to work on. The user may have set
        // these up previously
        IceCadNodeContainer nodeContainer = iceCadIceApp.getIceCadDataModelListener().getNodeContainer();
        IceCadLayer dimensionLayerToUse = getDesiredCADLayerFromNodes(
                nodeContainer, ruleSpan, layerBuilder);
        // Now create the dimension node based on the transformed points
        Point3f newPoint1 = new Point3f(dimData.getPoint1());
        Point3f newPoint2 = new Point3f(dimData.getPoint2());
        // The points are in the node's local frame; dimData's transform places them in world
        // space.
        Point3f newPoint3 = new Point3f(dimData.getPoint3());

        IceCadDimRotatedNode dimNode = new IceCadDimRotatedNode(nodeContainer, dimensionLayerToUse,
                newPoint1, newPoint2, newPoint3, (float) angle);
        // Creating the node adds it to the container and layer; detaching removes it only from the
        // live views.
        dimNode.setTransform(dimData.getTransformMatrix());

        // Detach the node from the live AppViews, but leave it attached to the
        // DataModel in memory.
        dimNode.detach();

    }

    /**
     * Builds a frame whose origin is the projected start node, x along the gesture, and z along
     * the construction-plane normal, and expresses the three dimension points in that frame.
     */
    public TransformedDimensionData calculateTransformedDimensionData(
            DimensionRuleSpan ruleSpan, Matrix4d ucsMatrix, Matrix4d inverseUCS,
            float offset) {
        // Compute the dimension points on the construction plane
        Point3d points[] = createDimensionPointsBetweenNodes(ruleSpan,
                inverseUCS, offset);
        Plane3d constructionPlane = ruleSpan.getConstructionPlane();
        Vector3d zVec = constructionPlane.getNormal();

        // To find the xVec and yVec values, we need to convert the gesture line
        // into world space
        DimensionGesture gestureUCSSpace = ruleSpan.getGestureLine();
        Point3d gestureStartWorld = new Point3d(gestureUCSSpace.getStart());
        Point3d gestureEndWorld = new Point3d(gestureUCSSpace.getEnd());
        inverseUCS.transform(gestureStartWorld);
        inverseUCS.transform(gestureEndWorld);
        Vector3d xVec = MathUtilities.calculateUnitVector(gestureStartWorld,
                gestureEndWorld);

        // Normalizing works on the plane's normal in place; whether that vector is shared with the
        // plane depends on Plane3d.
        zVec.normalize();
        xVec.normalize();

        // In ICE_Node, z is always up.
        // Make sure our normal vector is pointed upward.
        if ((Math.abs(zVec.z) >= Math.abs(zVec.y))
                && (Math.abs(zVec.z) >= Math.abs(zVec.x))) {
            if (zVec.z < 0) {
                zVec.negate();
            }
        }
        Vector3d yVec = new Vector3d();
        yVec.cross(zVec, xVec);

        // Now refine these vectors using std methods
        zVec.cross(xVec, yVec);
        xVec.cross(yVec, zVec);

        // Then we need to transform the points to the new normal plane for the
        // offset plane and project
        Point3d origin = new Point3d(points[0]);
        // points[0] becomes the origin, so newPoint1 maps to about (0,0,0) in the local frame.
        Matrix4d transformMatrix = MathUtilities.getMatrixToNewSpace(origin,
                xVec, yVec, zVec);
        Matrix4d inverseTransformMatrix = (Matrix4d) transformMatrix.clone();
        inverseTransformMatrix.invert();
        Point3d newPoint1 = new Point3d(points[0]);
        Point3d newPoint2 = new Point3d(points[1]);
        Point3d newPoint3 = new Point3d(points[2]);
        inverseTransformMatrix.transform(newPoint1);
        inverseTransformMatrix.transform(newPoint2);
        inverseTransformMatrix.transform(newPoint3);
        return new TransformedDimensionData(newPoint1, newPoint2, newPoint3,
                transformMatrix);
    }

    /**
     * This routine will get the CAD layer to use for the dimensions of the
     * rule span. The layer builder, if given, decides the layer and its
     * settings; otherwise the default ICE_Node layer is used. The layer is
     * created if it doesn't exist yet.
     */
    private IceCadLayer getDesiredCADLayerFromNodes(
            IceCadNodeContainer nodeContainer, DimensionRuleSpan ruleSpan,
            DimensionNodeLayerBuilder layerBuilder) {
        String desiredLayer = DEFAULT_DIM_NODE_DIMENSION_LAYER_NAME;
        int colorToUse = DEFAULT_DIM_NODE_DIMENSION_COLOR;
        boolean isLocked = DEFAULT_DIM_NODE_DIMENSION_LOCK;
        boolean isVisible = DEFAULT_DIM_NODE_DIMENSION_VISIBLE;
        String layerFromBuilder = null;
        // Color, lock and visibility come from the builder only when it returns a layer name;
        // otherwise all four values stay at their defaults.
        if (layerBuilder != null) {
            layerFromBuilder = layerBuilder.getLayerForNode(ruleSpan);
            if (layerFromBuilder != null) {
                desiredLayer = layerFromBuilder;
                colorToUse = layerBuilder.getColorForLayer(ruleSpan);
                isLocked = layerBuilder.shouldLock(ruleSpan);
                isVisible = layerBuilder.shouldBeVisible(ruleSpan);
            }
        }
        // Look up the layer by name
        IceCadLayer layerToUse = nodeContainer.getLayer(desiredLayer, false);
        // Create a new layer if it doesn't exist
        if (layerToUse == null) {
            layerToUse = new IceCadLayer(nodeContainer, desiredLayer,
                    isLocked, isVisible, colorToUse);
        }
        return layerToUse;
    }

    /**
     * This routine will create three points in world space that will be used to
     * create the orthogonal dimension perpendicular to the construction plane
     * for the given rule span. The first two points are the end points for the
     * dimension line, while the third point is the direction in which the
     * dimension line will be drawn.
     */
    private Point3d[] createDimensionPointsBetweenNodes(
            DimensionRuleSpan ruleSpan, Matrix4d inverseUCS, float offset) {
        Point3d toReturn[] = new Point3d[3];
        // Get the projected start and end nodes of the rule span
        ProjectedDimensionNode projectedStartUCS = ruleSpan.getStart();
        ProjectedDimensionNode projectedEndUCS = ruleSpan.getEnd();
        // Obtain a perpendicular point to the dimension line
        Point3f perpPointTempUCS = DimensionNodeUtilities.calculatePerpPoint(
                projectedStartUCS.getProjectedPoint(),
                projectedEndUCS.getProjectedPoint(), offset);
        Point3f perpPointNegativeTempUCS = DimensionNodeUtilities.calculatePerpPoint(
                projectedStartUCS.getProjectedPoint(),
                projectedEndUCS.getProjectedPoint(), -offset);
        // Construct the perpendicular points on the offset plane
        Point3d projectedOffsetWorld = new Point3d(perpPointTempUCS.x,
                perpPointTempUCS.y, perpPointTempUCS.z);
        Point3d projectedOffsetNegativeWorld = new Point3d(
                perpPointNegativeTempUCS.x, perpPointNegativeTempUCS.y,
                perpPointNegativeTempUCS.z);
        inverseUCS.transform(projectedOffsetWorld);
        inverseUCS.transform(projectedOffsetNegativeWorld);

        // make a copy of the untilted original location for node
        // Find the z value and use that on the point, otherwise
        // the coplanar point takes on the rotational characteristics of the
        // node's host
        Point3f startNodeLocationWorld = ruleSpan.getStart().getDimNode().getLocationWorldSpace();
        Point3f endNodeLocationWorld = ruleSpan.getEnd().getDimNode().getLocationWorldSpace();
        Point3d realNodeStartWorld = new Point3d(startNodeLocationWorld.x,
                startNodeLocationWorld.y, startNodeLocationWorld.z);
        Point3d realNodeEndWorld = new Point3d(endNodeLocationWorld.x,
                endNodeLocationWorld.y, endNodeLocationWorld.z);

        // Project the points onto the plane of the ruleSpan
        Plane3d constructionPlane = ruleSpan.getConstructionPlane();
        Point3d projectedOffsetConstructionPlane = PolyhedronPlaneUtilities.projectPointOntoPlane(
                constructionPlane, projectedOffsetWorld);
        Point3d projectedOffsetNegativeConstructionPlane = PolyhedronPlaneUtilities.projectPointOntoPlane(
                constructionPlane, projectedOffsetNegativeWorld);

        Point3d nodeLocationStartConstructionPlane = PolyhedronPlaneUtilities.projectPointOntoPlane(
                constructionPlane, realNodeStartWorld);
        Point3d nodeLocationEndConstructionPlane = PolyhedronPlaneUtilities.projectPointOntoPlane(
                constructionPlane, realNodeEndWorld);

        // Choose the further point from the first node
        Point3d offsetPoint = null;
        double perpDistance = projectedOffsetConstructionPlane.distance(nodeLocationStartConstructionPlane);
        double negPerpDistance = projectedOffsetNegativeConstructionPlane.distance(nodeLocationStartConstructionPlane);

        if (perpDistance > negPerpDistance) {
            offsetPoint = projectedOffsetConstructionPlane;
        } else {
            offsetPoint = projectedOffsetNegativeConstructionPlane;
        }

        toReturn[0] = nodeLocationStartConstructionPlane;
        toReturn[1] = nodeLocationEndConstructionPlane;
        toReturn[2] = offsetPoint;

        return toReturn;
    }

    /**
     * This routine will collect the dimension hosts among the selected objects
     * of the given AppView instance and return them.
     */
    public List<DimensionNodeHost> collectObjectsToBeDimensionedLegacy(
            AppView appView) {
        // Get a collection of selected objects to be dimensioned
        List<Selectable> selectedObjects = getSelectedObjectsFromAppView(appView);
        // Get a list of dimension hosts for the selected objects
        return getDimensionHostsLegacy(selectedObjects);
    }

    private List<DimensionNodeHost> getDimensionHostsLegacy(
            List<Selectable> selectedObjects) {
        // Iterate through the list of selected objects and check to see if each
        // one is or contains a single dimension node host.
        List<DimensionNodeHost> entList = new ArrayList<DimensionNodeHost>();
        for (Selectable s : selectedObjects) {
            if (s instanceof TransformableEntity) {
                TransformableEntity ent = (TransformableEntity) s;
                // A non-host entity counts only if exactly one host lies among its children; zero
                // or several give nothing, which avoids an ambiguous choice.
                if (ent instanceof DimensionNodeHost) {
                    entList.add((DimensionNodeHost) ent);
                } else {
                    List<DimensionNodeHost> hosts = ent.getChildrenByClass(
                            DimensionNodeHost.class, false, true);
                    if (hosts.size() == 1) {
                        DimensionNodeHost host = hosts.get(0);
                        entList.add(host);
                    }
                }
            }
        }
        return entList;
    }

    /**
     * This routine will collect the dimension nodes of the given legacy hosts
     * and calculate the dimension spans for them along the given gesture line.
     */
    private List<DimensionRuleSpan> getDimensionsLegacy(
            DimensionGesture gestureLineWorldSpace,
            List<DimensionNodeHost> objectsToDimension, Matrix4d ucsTransform,
            Float dimLineOffset, DimensionSpanSorter dimensionSorter) {
        // Now get a list of DimensionNodeContainer objects from the selected
        // objects that are dimension hosts.
        List<List<DimensionNode>> containers = new ArrayList<List<DimensionNode>>();
        for (DimensionNodeHost host : objectsToDimension) {
            List<DimensionNode> cont = host.getDimensionNodes();
            if (cont != null) {
                containers.add(cont);
            }
        }
        return getFinalDimensions(gestureLineWorldSpace, containers,
                ucsTransform, dimLineOffset, dimensionSorter);
    }

    /**
     * Here we return the multiple dimension line offset setting from the user
     * configuration, or null if it is missing or can't be parsed as a number.
     */
    public Float getMultipleDimLineOffsetSetting(Properties dimensionSettings) {
        return getOffsetSetting(DIMENSION_MULTIPLE_DIM_LINE_OFFSET_PROPERTY_NAME);
    }

    /**
     * Here we return the dimension line offset setting from the user
     * configuration, or null if it is missing or can't be parsed as a number.
     */
    public Float getDimLineOffsetSetting(Properties dimensionSettings) {
        return getOffsetSetting(DIMENSION_DIM_LINE_OFFSET_PROPERTY_NAME);
    }

    private Float getOffsetSetting(String propertyName) {
        String dimlineOffsetString = UserConfigurationProperties.getStringValue(propertyName);
        // A missing setting gives null, as a non-numeric one does, and never an exception.
        if (dimlineOffsetString == null) {
            return null;
        }
        try {
            return Float.parseFloat(dimlineOffsetString);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * Keeps the first of each group of spans whose start and end projected points match within
     * 0.001; tags and rule IDs must also match when their filter is on.
     */
    public void removeRedundantDimensions(
            List<DimensionRuleSpan> sortedRulesForPainting,
            boolean filterTag, boolean filterRule) {
        for (int currentIndex = 0; currentIndex < sortedRulesForPainting.size(); currentIndex++) {
            DimensionRuleSpan span1 = sortedRulesForPainting.get(currentIndex);
            // Runs backward, so removing index secondCount does not shift the indices of spans
            // still to be checked.
            for (int secondCount = sortedRulesForPainting.size() - 1; secondCount > currentIndex; secondCount--) {
                DimensionRuleSpan span2 = sortedRulesForPainting.get(secondCount);
                // When a filter is on, the start node's tag and rule ID are compared with equals,
                // so they must not be null.
                if ((!filterTag || (filterTag && span1.getStart().getDimNode().getDimensionTag().equals(span2.getStart().getDimNode().getDimensionTag())))
                        && (!filterRule || (filterRule && span1.getStart().getDimNode().getRule().ruleID().equals(span2.getStart().getDimNode().getRule().ruleID())))
                        && MathUtilities.isSamePoint(span1.getStart().getProjectedPoint(), span2.getStart().getProjectedPoint(), 0.001f)
                        && MathUtilities.isSamePoint(span1.getEnd().getProjectedPoint(), span2.getEnd().getProjectedPoint(), 0.001f)) {
                    sortedRulesForPainting.remove(secondCount);
                }
            }
        }
    }
}
