/*
 * Carries one attachment record whose five fields match the keys in the comment below. Every
 * getter turns a null field into an empty string, so callers can use the values without null
 * checks.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class FuJianBean implements Serializable {

    /**
     * "bdfjlj": "",//路径
     * "fjlxmc": "",//名称
     * "fjlybz": "",
     * "fjmc": "",//名称
     * "wjm": ""//名称
     */

    private String bdfjlj;
    private String fjlxmc;
    private String fjlybz;
    private String fjmc;
    private String wjm;

    /**
     * Only the returned value is replaced; the field itself keeps null. Setting null and reading
     * back gives "" rather than null, so a getter cannot tell an unset field from an empty one.
     */
    public String getBdfjlj() {
        return bdfjlj == null?"":bdfjlj;
    }

    public String getFjlxmc() {
        return fjlxmc == null?"":fjlxmc;
    }

    public String getFjlybz() {
        return fjlybz == null ? "" : fjlybz;
    }

    public String getFjmc() {
        return fjmc == null ? "" : fjmc;
    }

    public String getWjm() {
        return wjm == null ? "" : wjm;
    }

    public void setBdfjlj(String bdfjlj) {
        this.bdfjlj = bdfjlj;
    }

    public void setFjlxmc(String fjlxmc) {
        this.fjlxmc = fjlxmc;
    }

    public void setFjlybz(String fjlybz) {
        this.fjlybz = fjlybz;
    }

    public void setFjmc(String fjmc) {
        this.fjmc = fjmc;
    }

    public void setWjm(String wjm) {
        this.wjm = wjm;
    }
}
