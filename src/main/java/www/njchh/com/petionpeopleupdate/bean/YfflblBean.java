/*
 * Serializable holder of five string fields, each with a plain setter and a getter; the getters
 * never return null and give an empty string for a field never set or set to null, so callers can
 * concatenate or display values without checking.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class YfflblBean implements Serializable {
    private String bljg;
    private String blqk;
    private String blsj;
    private String blyj;
    private String slrq;

    public String getBljg() {
        return bljg == null ? "" : bljg;
    }

    public String getBlqk() {
        return blqk == null ? "" : blqk;
    }

    public String getBlsj() {
        return blsj == null ? "" : blsj;
    }

    public String getBlyj() {
        return blyj == null ? "" : blyj;
    }

    public String getSlrq() {
        return slrq == null ? "" : slrq;
    }

    public void setBljg(String d) {
        this.bljg = d;
    }

    public void setBlqk(String d) {
        this.blqk = d;
    }

    public void setBlsj(String d) {
        this.blsj = d;
    }

    public void setBlyj(String d) {
        this.blyj = d;
    }

    public void setSlrq(String d) {
        this.slrq = d;
    }
}
