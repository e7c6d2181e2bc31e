// Stand-in for the host program's CAD rotated dimension, which is not available here.
package net.dalmedex.icecore.icecad.ice.tree;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3f;

public class IceCadDimRotatedNode {

    private final IceCadLayer layer;
    private final Point3f point1;
    private final Point3f point2;
    private final Point3f point3;
    private Matrix4d transform = new Matrix4d();
    private boolean detached;

    /**
     * A dimension from point1 to point2 whose line passes through point3, rotated by the angle in
     * radians; the points are in the node's own space. Adds the node to the container.
     */
    public IceCadDimRotatedNode(IceCadNodeContainer container, IceCadLayer layer, Point3f point1, Point3f point2, Point3f point3, float angle) {
        this.layer = layer;
        this.point1 = point1;
        this.point2 = point2;
        this.point3 = point3;
        transform.setIdentity();
        container.getNodes().add(this);
    }

    /**
     * Sets the matrix from the node's own space to world space.
     */
    public void setTransform(Matrix4d transform) {
        this.transform = transform;
    }

    /**
     * Takes the node out of the live views; it stays in its container.
     */
    public void detach() {
        detached = true;
    }

    public IceCadLayer getLayer() {
        return layer;
    }

    public Point3f getPoint1() {
        return point1;
    }

    public Point3f getPoint2() {
        return point2;
    }

    public Point3f getPoint3() {
        return point3;
    }

    public Matrix4d getTransform() {
        return transform;
    }

    public boolean isDetached() {
        return detached;
    }
}
