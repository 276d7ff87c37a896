// Stand-in for the Baidu Map SDK's PoiInfo (not available here): one place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;

    public PoiInfo() {
    }

    @Override
    public String toString() {
        return "PoiInfo(" + name + ", " + address + ", " + location + ")";
    }
}
