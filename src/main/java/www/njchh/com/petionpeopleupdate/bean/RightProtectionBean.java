/*
 * Holds an id and a scan time as plain strings, each with a getter and a setter. Unlike the other
 * beans, it does not implement Serializable, so passing an instance to
 * ObjectOutputStream.writeObject throws NotSerializableException.
 */
package www.njchh.com.petionpeopleupdate.bean;

public class RightProtectionBean {

    private String rightProtectionID;
    private String rightProtectionScanTime;

    public String getRightProtectionID() {
        return rightProtectionID;
    }

    public void setRightProtectionID(String rightProtectionID) {
        this.rightProtectionID = rightProtectionID;
    }

    public String getRightProtectionScanTime() {
        return rightProtectionScanTime;
    }

    public void setRightProtectionScanTime(String rightProtectionScanTime) {
        this.rightProtectionScanTime = rightProtectionScanTime;
    }
}
