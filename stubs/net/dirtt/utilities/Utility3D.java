// Stand-in for the maker's 3D utilities, which are not available here: the shape keeps the sphere's centre and scale.
package net.dirtt.utilities;

import javax.vecmath.Point3f;

import net.dalmedex.icescenegraph.geometry.primitives.SphereGeneration.SphereType;

import org.xith3d.scenegraph.Shape3D;

public final class Utility3D {

    private Utility3D() {
    }

    /**
     * A sphere, or a hemisphere when asked, of the given type and scale about the centre.
     */
    public static Shape3D createSphereOrHemiGeometry(SphereType type, float scale, Point3f center, boolean hemisphere) {
        return new Shape3D(new Point3f(center), scale);
    }
}
