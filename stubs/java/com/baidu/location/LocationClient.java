// Stand-in for the Baidu Location SDK's LocationClient (not available here): after start() it reports Android's last known position (GPS, then network provider) with Geocoder's address to its listeners on the main Looper.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static Geocoder geocoder;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * Each start() yields a single report built from LocationManager's last known position, which
     * may be stale or absent. The Baidu SDK runs its own positioning instead.
     */
    private final Runnable fixTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    /** Starts locating; the fix is delivered later on the main thread. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(fixTask);
    }

    /** Stops locating; fixes not yet delivered are dropped. */
    public void stop() {
        started = false;
        mainHandler.removeCallbacks(fixTask);
    }

    public boolean isStarted() {
        return started;
    }

    /** The one Geocoder every LocationClient asks for addresses (a test can feed it through Robolectric's ShadowGeocoder). */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // Addresses come from Android's platform Geocoder here, not from the Baidu SDK's own
            // reverse geocoding, so their fields and wording can differ.
            geocoder = new Geocoder(app, Locale.CHINA);
        }
        return geocoder;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        int type = BDLocation.TypeCriteriaException;
        LocationClientOption.LocationMode mode = option.locationMode;
        if (manager != null) {
            if (option.openGps && mode != LocationClientOption.LocationMode.Battery_Saving) {
                fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
                type = BDLocation.TypeGpsLocation;
            }
            if (fix == null && mode != LocationClientOption.LocationMode.Device_Sensors) {
                fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
        }
        if (fix == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            result.setDirection(-1);
            return result;
        }
        result.setLocType(type);
        result.setLatitude(fix.getLatitude());
        result.setLongitude(fix.getLongitude());
        if (fix.hasAccuracy()) {
            result.setRadius(fix.getAccuracy());
        }
        result.setDirection(option.needDeviceDirect && fix.hasBearing() ? fix.getBearing() : -1);
        if (option.wantsAddress()) {
            fillAddress(result, fix);
        }
        return result;
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void fillAddress(BDLocation result, Location fix) {
        if (!Geocoder.isPresent()) {
            return;
        }
        List<Address> addresses;
        try {
            addresses = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
        } catch (IOException e) {
            return;
        } catch (IllegalArgumentException e) {
            return;
        }
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address address = addresses.get(0);
        result.setProvince(address.getAdminArea());
        result.setCity(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
        result.setDistrict(address.getSubLocality());
        if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
            result.setAddrStr(address.getAddressLine(0));
        } else {
            StringBuilder sb = new StringBuilder();
            append(sb, address.getCountryName());
            append(sb, address.getAdminArea());
            append(sb, result.getCity());
            append(sb, address.getSubLocality());
            append(sb, address.getThoroughfare());
            append(sb, address.getSubThoroughfare());
            result.setAddrStr(sb.length() > 0 ? sb.toString() : null);
        }
    }

    private static void append(StringBuilder sb, String part) {
        if (part != null) {
            sb.append(part);
        }
    }
}
