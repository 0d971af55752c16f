package com.ixlavik.intelligenceportal.utils.gird;

/**
 * Utility class for geometry functions
 */
public final class GeometryUtils {

    public static double distance(double sx, double sy, double dx, double dy) {
        // Plain Euclidean distance; abs() does not change the squares. For example, (0,0) to (3,4)
        // gives 5.
        return Math.sqrt(Math.abs(sx - dx) * Math.abs(sx - dx)
                + Math.abs(sy - dy) * Math.abs(sy - dy));
    }
    /**
     * @param y 偏移y
     * @param x 偏移x
     * */
    public static double angleDegrees(double y,double x){
        // The result is in degrees from -180 to 180, with y passed first as atan2 expects.
        return Math.toDegrees(Math.atan2(y, x));
    }
}
