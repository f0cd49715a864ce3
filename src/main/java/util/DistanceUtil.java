/*
 * Formats the great-circle distance between two latitude/longitude points, in metres below 1000
 * and in kilometres with one decimal from 1000 up.
 */
package util;

public class DistanceUtil {

    private static final double EARTH_RADIUS = 6378137.0;

    /** 两个经纬度之间的距离，如 "350m"、"1.2km"。 */
    public static String getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine formula: s is the central angle in radians, and multiplying by the radius
        // gives metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        double meters = s * EARTH_RADIUS;
        if (meters < 1000) {
            // Truncates rather than rounds: 350.9 m shows "350m", and 1234 m shows "1.2km".
            return (int) meters + "m";
        }
        return String.format(java.util.Locale.CHINA, "%.1fkm", meters / 1000);
    }
}
