/*
 * Checks the welcome screen's city selection and its start button, and FirstActivity's title.
 * deviceIn plants both a last known network location and a geocoder answer, so the screen's lookup
 * has a city to find. answerPermissions delivers the permission result by calling the activity
 * directly. The order is therefore: open the screen, answer the permission request, then idle
 * until the label changes.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import www.njchh.com.guizhou.R;

/** The welcome screen (MainActivity) and FirstActivity, each started by name as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest extends AppTestBase {

    private static Intent byName(String className) {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent().setComponent(new ComponentName(app.getPackageName(), className));
    }

    /** The device is at a place the geocoder names with this city. */
    private static void deviceIn(String city) {
        Application app = RuntimeEnvironment.getApplication();
        // Only the network provider is given a fix; the coordinates are just input to the
        // geocoder, whose answer is set below.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(26.58);
        fix.setLongitude(106.71);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setLocality(city);
        // The shadow of the geocoder from LocationClient.getGeocoder answers with this single
        // address.
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(place));
    }

    /** Answers the screen's permission request the way the person does. */
    private static void answerPermissions(MainActivity main, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // results starts all zeros, i.e. PERMISSION_GRANTED. On allow the app-level grants are set
        // too, so later permission checks agree; on deny every entry is set to PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void locatedCityShowsThenThePopupChangesItAndStartOpensTheMenu() {
        deviceIn("贵阳市");
        MainActivity main = open(byName(MainActivity.class.getName()));
        // Before the permission request is answered, the label shows its placeholder.
        assertEquals("请选择", text(main, R.id.main_location_tv));
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        answerPermissions(main, true);
        // A dialog is shown while locating and closes once the geocoded city fills the label.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> "贵阳市".equals(text(main, R.id.main_location_tv)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tap(main, R.id.main_get_location);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Opening the city popup dims the window to alpha 0.4, and choosing a city restores 1.
        assertEquals(0.4f, main.getWindow().getAttributes().alpha, 0f);
        ListView cities = (ListView) popup.getContentView().findViewById(R.id.upPopWindow_treeList);
        // Three rows; clicking row 1 both sets the label and closes the popup.
        assertEquals(3, cities.getAdapter().getCount());
        TextView row = (TextView) cities.getAdapter().getView(1, null, cities);
        assertEquals("常州市", row.getText().toString());
        cities.performItemClick(row, 1, 1);
        assertEquals("常州市", text(main, R.id.main_location_tv));
        assertFalse(popup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);

        tap(main, R.id.main_start_use);
        // Start opens the menu and finishes the welcome screen.
        assertEquals(NavigationActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void noPositionAsksForAManualChoiceAndDeniedPermissionsLocateNothing() {
        // Permissions allowed, but the device has no position: the person is asked to choose.
        MainActivity main = open(byName(MainActivity.class.getName()));
        // No fix is planted here, so the lookup finds nothing and a toast asks for a manual
        // choice.
        answerPermissions(main, true);
        awaitToast("无法获取当前位置信息,请手动选择");
        assertEquals("请选择", text(main, R.id.main_location_tv));

        // Permissions denied: the device's city is not looked up.
        deviceIn("贵阳市");
        // The permission is denied at app level as well as in the answered result, so even with a
        // city planted the label keeps its placeholder.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity denied = open(byName(MainActivity.class.getName()));
        answerPermissions(denied, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择", text(denied, R.id.main_location_tv));
    }

    @Test
    public void firstActivityShowsItsLayout() {
        FirstActivity first = open(byName(FirstActivity.class.getName()));
        ViewGroup content = (ViewGroup) first.findViewById(android.R.id.content);
        // The title is the first child of the layout's root view.
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("贵州省手机信访", title.getText().toString());
    }

    @Test
    public void leavingBeforeAFixStopsLocating() {
        deviceIn("贵阳市");
        // setup takes the activity through create, start and resume, and destroy then comes right
        // after the grant. After idling the label is unchanged, so destroying the screen stopped
        // the pending lookup.
        ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class, byName(MainActivity.class.getName())).setup();
        answerPermissions(screen.get(), true);
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择", text(screen.get(), R.id.main_location_tv));
    }
}
