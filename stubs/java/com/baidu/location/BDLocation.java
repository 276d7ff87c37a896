// Stand-in for the Baidu Location SDK's BDLocation (not available here): one fix as LocationClient builds it from Android's LocationManager and Geocoder.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    /** A fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be had (no provider had a position, or no permission). */
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    /** A fix from the network provider. */
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType;
    private double latitude;
    private double longitude;
    private boolean hasRadius;
    private float radius;
    private float direction;
    private String addrStr;
    private String province;
    private String city;
    private String district;
    /**
     * This stub never assigns it, so getPoiList always returns null, whereas the Baidu SDK fills
     * it when the option asks for the POI list.
     */
    private List<Poi> poiList;

    public BDLocation() {
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasRadius() {
        return hasRadius;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Bearing in degrees, or -1 when unknown. */
    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** Points of interest near the fix, or null when none were looked up. */
    public List<Poi> getPoiList() {
        return poiList;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setRadius(float radius) {
        this.radius = radius;
        this.hasRadius = true;
    }

    void setDirection(float direction) {
        this.direction = direction;
    }

    void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    void setProvince(String province) {
        this.province = province;
    }

    void setCity(String city) {
        this.city = city;
    }

    void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public String toString() {
        return "BDLocation[type=" + locType + ", lat=" + latitude + ", lng=" + longitude + ", addr=" + addrStr + "]";
    }
}
