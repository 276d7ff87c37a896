// Stand-in for the Baidu Map SDK's PoiSearch (not available here): a nearby search over the "offices" list in offices.json (beside this class), by name keyword and great-circle radius, nearest first; results reach the listener on the main Looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final String DATA_FILE = "offices.json";
    private static List<PoiInfo> places;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private volatile boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the places whose name contains the keyword within the radius of the location, sorted
     * nearest first when a distance sort is asked for, at most pageCapacity of them. Returns false
     * (and reports nothing) when the option has no location or the search was destroyed; otherwise
     * the result reaches the listener later on the main thread.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng centre = option.location;
        List<PoiInfo> found = new ArrayList<>();
        // Places come from the bundled offices.json, read once and cached for the process, not
        // from Baidu's online POI service. A missing or unreadable file makes this call throw
        // IllegalStateException rather than report an error result.
        for (PoiInfo place : loadPlaces()) {
            if (option.keyword != null && !place.name.contains(option.keyword)) {
                continue;
            }
            if (DistanceUtil.getDistance(centre, place.location) > option.radius) {
                continue;
            }
            found.add(copy(place));
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(DistanceUtil.getDistance(centre, a.location), DistanceUtil.getDistance(centre, b.location));
                }
            });
        }
        if (option.pageCapacity > 0 && found.size() > option.pageCapacity) {
            found = new ArrayList<>(found.subList(0, option.pageCapacity));
        }
        final PoiResult result = found.isEmpty()
                ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new PoiResult(SearchResult.ERRORNO.NO_ERROR, found);
        final OnGetPoiSearchResultListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && target != null) {
                    target.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the search; results not yet delivered are dropped. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static PoiInfo copy(PoiInfo place) {
        PoiInfo info = new PoiInfo();
        info.name = place.name;
        info.address = place.address;
        info.city = place.city;
        info.location = place.location;
        return info;
    }

    private static synchronized List<PoiInfo> loadPlaces() {
        if (places != null) {
            return places;
        }
        InputStream in = PoiSearch.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IllegalStateException("POI data file " + DATA_FILE + " is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONObject(new String(out.toByteArray(), "UTF-8")).getJSONArray("offices");
            List<PoiInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiInfo info = new PoiInfo();
                info.name = o.getString("name");
                info.address = o.optString("address", null);
                info.city = o.optString("city", null);
                info.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                list.add(info);
            }
            places = list;
            return places;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read POI data file " + DATA_FILE, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
