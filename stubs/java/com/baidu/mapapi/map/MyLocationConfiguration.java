// Stand-in for the Baidu Map SDK's MyLocationConfiguration (not available here): how the user's position is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    /**
     * This stub has no COMPASS mode, which the Baidu SDK also offers.
     */
    public enum LocationMode {
        /** The position is drawn; the map does not move. */
        NORMAL,
        /** The map centre follows the position. */
        FOLLOWING
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    /** Custom marker, or null for the default one. */
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode != null ? mode : LocationMode.NORMAL;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
