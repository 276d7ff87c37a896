// Stand-in for the Baidu Map SDK's MapStatusUpdate (not available here): a change to the map's status (the parts it sets replace the current ones).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = target != null ? target : (current != null ? current.target : null);
        float newZoom = !Float.isNaN(zoom) ? zoom : (current != null ? current.zoom : Float.NaN);
        return new MapStatus(newTarget, newZoom);
    }
}
