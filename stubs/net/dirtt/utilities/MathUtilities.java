// Stand-in for the maker's math utilities, which are not available here: real math on vecmath types.
package net.dirtt.utilities;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

public final class MathUtilities {

    private MathUtilities() {
    }

    /**
     * The same angle in [0, 2π).
     */
    public static float normalizeRotation(float radians) {
        double twoPi = 2 * Math.PI;
        double normalized = radians % twoPi;
        if (normalized < 0) {
            normalized += twoPi;
        }
        return (float) normalized;
    }

    public static boolean isSameDouble(double a, double b, float tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    public static boolean isSamePoint(Point3f a, Point3f b, float tolerance) {
        return a.distance(b) <= tolerance;
    }

    public static boolean isSamePoint(Point3d a, Point3d b, float tolerance) {
        return a.distance(b) <= tolerance;
    }

    /**
     * The foot of the perpendicular from the point on the line through the two ends, or null when
     * the ends coincide.
     */
    public static Point3f getPerpendicularPoint(Point3f point, Point3f lineStart, Point3f lineEnd) {
        double dx = lineEnd.x - lineStart.x;
        double dy = lineEnd.y - lineStart.y;
        double dz = lineEnd.z - lineStart.z;
        double lengthSquared = dx * dx + dy * dy + dz * dz;
        if (lengthSquared == 0) {
            return null;
        }
        double t = ((point.x - lineStart.x) * dx + (point.y - lineStart.y) * dy + (point.z - lineStart.z) * dz) / lengthSquared;
        return new Point3f((float) (lineStart.x + t * dx), (float) (lineStart.y + t * dy), (float) (lineStart.z + t * dz));
    }

    /**
     * Rotates the point in place about the origin in the xy plane, counter-clockwise by the angle
     * in radians.
     */
    public static void rotatePointRelativeOriginPoint(Point3f origin, float angle, Point3f point) {
        double dx = point.x - origin.x;
        double dy = point.y - origin.y;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        point.x = (float) (origin.x + dx * cos - dy * sin);
        point.y = (float) (origin.y + dx * sin + dy * cos);
    }

    /**
     * The distance from the point to the line through the two ends.
     */
    public static float calculateDistanceFromPointToLine(Point3f point, Point3f lineStart, Point3f lineEnd) {
        Point3f foot = getPerpendicularPoint(point, lineStart, lineEnd);
        return point.distance(foot == null ? lineStart : foot);
    }

    public static Vector3d calculateUnitVector(Point3d from, Point3d to) {
        Vector3d unit = new Vector3d();
        unit.sub(to, from);
        unit.normalize();
        return unit;
    }

    /**
     * The matrix from the frame with the given axes and origin to the space they are given in:
     * the axes are its columns and the origin its translation.
     */
    public static Matrix4d getMatrixToNewSpace(Point3d origin, Vector3d xAxis, Vector3d yAxis, Vector3d zAxis) {
        Matrix4d matrix = new Matrix4d();
        matrix.setColumn(0, xAxis.x, xAxis.y, xAxis.z, 0);
        matrix.setColumn(1, yAxis.x, yAxis.y, yAxis.z, 0);
        matrix.setColumn(2, zAxis.x, zAxis.y, zAxis.z, 0);
        matrix.setColumn(3, origin.x, origin.y, origin.z, 1);
        return matrix;
    }

    /**
     * Whether the point lies within tolerance of the line through the two ends; with segment, it
     * must also lie between the ends.
     */
    public static boolean isPointOnLine(Point3f lineStart, Point3f lineEnd, Point3f point, boolean segment, float tolerance) {
        Point3f foot = getPerpendicularPoint(point, lineStart, lineEnd);
        if (foot == null) {
            return isSamePoint(lineStart, point, tolerance);
        }
        if (point.distance(foot) > tolerance) {
            return false;
        }
        return !segment || lineStart.distance(foot) + foot.distance(lineEnd) <= lineStart.distance(lineEnd) + tolerance;
    }
}
