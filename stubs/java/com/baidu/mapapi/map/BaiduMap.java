// Stand-in for the Baidu Map SDK's BaiduMap (not available here): no renderer; keeps the status and overlays it is given, with getters to read them back, and follows the location layer.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null, Float.NaN);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
        view.invalidate();
    }

    /** Same end state as setMapStatus (nothing is animated here). */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /**
     * Returns nothing here, whereas the Baidu SDK returns the Overlay it creates. The options are
     * only stored, for getOverlays to read back.
     */
    public void addOverlay(OverlayOptions options) {
        if (options != null) {
            overlays.add(options);
            view.invalidate();
        }
    }

    /** Sets the user's position; with a FOLLOWING configuration the map centre moves to it. */
    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        followLocation();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
        followLocation();
    }

    private void followLocation() {
        if (myLocationEnabled && myLocationData != null && myLocationConfiguration != null
                && myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            mapStatus = new MapStatus(new LatLng(myLocationData.latitude, myLocationData.longitude), mapStatus.zoom);
            view.invalidate();
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** The overlays added since the last clear(), in order. */
    public List<OverlayOptions> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }
}
