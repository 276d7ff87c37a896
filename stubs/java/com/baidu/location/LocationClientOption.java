// Stand-in for the Baidu Location SDK's LocationClientOption (not available here): the settings LocationClient reads.
package com.baidu.location;

public class LocationClientOption {

    /** Which Android providers are asked: GPS then network, network only, or GPS only. */
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean needDeviceDirect;
    boolean openGps = true;
    String addrType;
    String coorType;
    boolean needAddress;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** Whether the fix carries the direction of travel. */
    public void setNeedDeviceDirect(boolean need) {
        this.needDeviceDirect = need;
    }

    /** Whether the GPS provider may be used. */
    public void setOpenGps(boolean open) {
        this.openGps = open;
    }

    /** "all" asks for the address, like setIsNeedAddress(true). */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /** Coordinate system name; kept only (coordinates are reported as the device gives them). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean need) {
        this.needAddress = need;
    }

    boolean wantsAddress() {
        return needAddress || "all".equals(addrType);
    }
}
