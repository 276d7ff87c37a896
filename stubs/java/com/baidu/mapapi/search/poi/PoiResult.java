// Stand-in for the Baidu Map SDK's PoiResult (not available here): the places a POI search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        this.error = error;
        this.allPoi = allPoi != null ? new ArrayList<>(allPoi) : null;
    }

    /** The places found (nearest first for a distance sort), or null when none. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
