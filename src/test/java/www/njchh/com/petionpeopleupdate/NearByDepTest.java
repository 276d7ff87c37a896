/*
 * Opens the nearby-offices screen from the menu with a fixed GPS position and geocoded address. It
 * then checks the office search, the numbered list, the map markers and centring, the choice of
 * navigation app and the end of the search thread. openNearBy grants location permissions and
 * seeds the last known GPS fix and the geocoder's answer before the menu tile is tapped, so the
 * screen reads them on start. Rows are built straight from the adapter, and started intents are
 * read past permission requests.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import www.njchh.com.guizhou.R;

/** 附近机构 (NearByDepActivity) from the menu: location stand-in, nearby search, list, markers, navigation. */
@RunWith(RobolectricTestRunner.class)
public class NearByDepTest extends AppTestBase {

    /** The device's position (GPS), with the address the geocoder gives for it; then 附近机构 from the menu. */
    private NearByDepActivity openNearBy(double lat, double lng, String address) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen opens; the screen may still start a permission-request intent,
        // which nextStarted skips.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(30);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, address);
        // The geocoder is the one LocationClient hands out for this context, so its shadow's
        // answer becomes the origin name the navigation URIs carry.
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(place));
        NavigationActivity menu = openMenu();
        tap(menu, R.id.navigation_near_by);
        return open(awaitStarted(menu));
    }

    private static ListView list(NearByDepActivity near) {
        return (ListView) near.findViewById(R.id.near_by_location);
    }

    private static BaiduMap map(NearByDepActivity near) {
        return ((MapView) near.findViewById(R.id.near_by_map_view)).getMap();
    }

    /** The row as the list shows it (number, name, distance). */
    private static View row(NearByDepActivity near, int position) {
        ListView list = list(near);
        // Builds a fresh row from the adapter with no recycled view, so it does not depend on the
        // ListView's own layout.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** The next screen the activity started, leaving out the permission dialog. */
    private static Intent nextStarted(NearByDepActivity near) {
        Intent next;
        do {
            next = shadowOf(near).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Adding a PackageInfo to the shadow package manager makes the package count as installed
        // for later lookups.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void nearbyOfficesAreListedAndMarkedAndTheMapCentresOnATappedRow() {
        NearByDepActivity near = openNearBy(26.5800, 106.7100, "贵州省贵阳市南明区中华南路");
        // The adapter may still be null or empty when the screen opens, so both are waited out.
        idleUntil(() -> list(near).getAdapter() != null && list(near).getAdapter().getCount() > 0);
        assertEquals("附近信访机构", text(near, R.id.navigation_tv));
        BaiduMap map = map(near);
        // The map centres on the GPS fix itself, not on any office.
        assertEquals(26.58, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(106.71, map.getMapStatus().target.longitude, 1e-9);

        // Within 100 km, the Guizhou offices of the list, nearest first; the district offices,
        // the hospital and the far ones are not shown.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(near).getAdapter().getCount(); i++) {
            View row = row(near, i);
            // Row numbers are 1-based positions.
            assertEquals(String.valueOf(i + 1), rowText(row, R.id.item_poi_list_number));
            names.add(rowText(row, R.id.item_poi_list_name));
        }
        assertEquals(Arrays.asList("贵州省信访局", "贵阳市信访局", "贵安新区信访局", "安顺市信访局"), names);
        assertEquals("距离1.5公里", rowText(row(near, 0), R.id.item_poi_list_distance));
        assertEquals(View.GONE, near.findViewById(R.id.near_by_no_tv).getVisibility());
        // One numbered marker per row, in the list's order.
        assertEquals(4, map.getOverlays().size());
        for (int i = 0; i < 4; i++) {
            PoiInfo poi = (PoiInfo) list(near).getAdapter().getItem(i);
            assertEquals(poi.location, ((MarkerOptions) map.getOverlays().get(i)).getPosition());
        }

        PoiInfo third = (PoiInfo) list(near).getAdapter().getItem(2);
        list(near).performItemClick(row(near, 2), 2, 2);
        assertEquals(third.location, map.getMapStatus().target);
        assertEquals(13.5f, map.getMapStatus().zoom, 0f);
    }

    @Test
    public void navigateOpensTheFirstInstalledMapAppOrSaysNoneIsInstalled() {
        NearByDepActivity near = openNearBy(26.5800, 106.7100, "贵州省贵阳市南明区中华南路");
        idleUntil(() -> list(near).getAdapter() != null && list(near).getAdapter().getCount() > 0);

        row(near, 1).findViewById(R.id.item_poi_list_navigate).performClick();
        // With none of the map packages installed, the tap only shows a toast and starts nothing.
        assertEquals("您没有安装相关地图导航应用", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(near));

        // The three packages are installed one at a time and all stay installed, yet each new one
        // becomes the target, so the one added last ranks first in the screen's order. Origin
        // coordinates and name come from the fix and the geocoder; the destination is row 1's
        // office.
        install("com.tencent.map");
        row(near, 1).findViewById(R.id.item_poi_list_navigate).performClick();
        Intent tencent = nextStarted(near);
        assertEquals(Intent.ACTION_VIEW, tencent.getAction());
        assertEquals("qqmap://map/routeplan?type=drive&from=贵州省贵阳市南明区中华南路&fromcoord=26.58,106.71"
                + "&to=贵阳市信访局&tocoord=26.6463,106.629&referer=YOUR_TENCENT_MAP_KEY", tencent.getDataString());

        install("com.autonavi.minimap");
        row(near, 1).findViewById(R.id.item_poi_list_navigate).performClick();
        Intent amap = nextStarted(near);
        assertEquals(Intent.ACTION_VIEW, amap.getAction());
        assertEquals("androidamap://route?slat=26.58&slon=106.71&sname=贵州省贵阳市南明区中华南路"
                + "&dlat=26.6463&dlon=106.629&dname=贵阳市信访局&dev=0&t=2", amap.getDataString());

        install("com.baidu.BaiduMap");
        row(near, 1).findViewById(R.id.item_poi_list_navigate).performClick();
        Intent baidu = nextStarted(near);
        // This one is sent with a data URI and no action.
        assertNull(baidu.getAction());
        assertEquals("baidumap://map/direction?origin=latlng:26.58,106.71|name:贵州省贵阳市南明区中华南路"
                + "&destination=latlng:26.6463,106.629|name:贵阳市信访局&mode=driving", baidu.getDataString());
    }

    @Test
    public void officesOutsideTheListOrTheRadiusAreNotShown() {
        // In Chengdu only 四川省信访局 is within 100 km: found by the search, dropped by the Guizhou list.
        NearByDepActivity chengdu = openNearBy(30.6600, 104.0600, "四川省成都市青羊区");
        // Waits for the empty-list text, shown once the found offices are filtered down to
        // nothing.
        idleUntil(() -> chengdu.findViewById(R.id.near_by_no_tv).getVisibility() == View.VISIBLE);
        assertEquals(0, list(chengdu).getAdapter().getCount());
        assertTrue(map(chengdu).getOverlays().isEmpty());

        // In Beijing no office is within 100 km: the search finds nothing.
        NearByDepActivity beijing = openNearBy(39.9000, 116.4000, "北京市东城区");
        // An empty search result is reported by toast instead and leaves the empty-list text
        // hidden, so the two empty cases take different paths.
        awaitToast("未找到结果");
        assertEquals(View.GONE, beijing.findViewById(R.id.near_by_no_tv).getVisibility());
        assertEquals(0, list(beijing).getAdapter().getCount());
    }

    @Test
    public void theSearchThreadEndsOnceTheResultIsIn() {
        // Snapshot of live threads; only threads started later are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        NearByDepActivity near = openNearBy(26.5800, 106.7100, "贵州省贵阳市南明区中华南路");
        idleUntil(() -> list(near).getAdapter() != null && list(near).getAdapter().getCount() > 0);
        // Waits until no new thread has a frame from the activity's class or its nested classes,
        // whose names share the prefix, so the search thread has ended rather than lingering.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t))
                .noneMatch(t -> Arrays.stream(t.getStackTrace())
                        .anyMatch(f -> f.getClassName().startsWith(NearByDepActivity.class.getName()))));
    }
}
