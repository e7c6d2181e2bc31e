// Stand-in for the maker's polyhedron plane utilities, which are not available here: real math.
package com.dalmedex.polyhedron.utils;

import com.dalmedex.polyhedron.math.Plane3d;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class PolyhedronPlaneUtilities {

    private PolyhedronPlaneUtilities() {
    }

    /**
     * The plane through the point with the given normal.
     */
    public static Plane3d getPlane(Point3d point, Vector3d normal) {
        Vector3d unit = new Vector3d(normal);
        unit.normalize();
        return new Plane3d(unit.x, unit.y, unit.z, -unit.dot(new Vector3d(point)));
    }

    /**
     * The plane through three points, its normal following them counter-clockwise.
     */
    public static Plane3d getPlane(Point3d point1, Point3d point2, Point3d point3) {
        Vector3d edge1 = new Vector3d();
        Vector3d edge2 = new Vector3d();
        edge1.sub(point2, point1);
        edge2.sub(point3, point1);
        Vector3d normal = new Vector3d();
        normal.cross(edge1, edge2);
        return getPlane(point1, normal);
    }

    /**
     * A new point: the point moved along the plane's normal onto the plane.
     */
    public static Point3d projectPointOntoPlane(Plane3d plane, Point3d point) {
        Vector3d normal = plane.getNormal();
        normal.scale(plane.distanceTo(point.x, point.y, point.z));
        Point3d projected = new Point3d(point);
        projected.sub(normal);
        return projected;
    }
}
