// Stand-in for the renderer's shape, which is not available here: it keeps its centre and scale.
package org.xith3d.scenegraph;

import javax.vecmath.Point3f;

public class Shape3D {

    private final Point3f center;
    private final float scale;
    private String name;
    private Appearance appearance;

    public Shape3D(Point3f center, float scale) {
        this.center = center;
        this.scale = scale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The shape's appearance; with create, one is made when it has none.
     */
    public Appearance getAppearance(boolean create) {
        if (appearance == null && create) {
            appearance = new Appearance();
        }
        return appearance;
    }

    public Point3f getCenter() {
        return center;
    }

    public float getScale() {
        return scale;
    }
}
