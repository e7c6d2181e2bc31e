// Stand-in for the maker's polyhedron math library, which is not available here: a real plane.
package com.dalmedex.polyhedron.math;

import javax.vecmath.Vector3d;

/**
 * The plane a*x + b*y + c*z + d = 0, with (a, b, c) a unit normal.
 */
public class Plane3d {

    private final double a;
    private final double b;
    private final double c;
    private final double d;

    public Plane3d(double a, double b, double c, double d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /**
     * The signed distance of the point from the plane, positive on the side the normal points to.
     */
    public double distanceTo(double x, double y, double z) {
        return a * x + b * y + c * z + d;
    }

    /**
     * A new vector each call, so changing it leaves the plane as it is.
     */
    public Vector3d getNormal() {
        return new Vector3d(a, b, c);
    }
}
