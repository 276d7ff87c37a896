/*
 * Holds one section of a case record as twelve string fields named after the keys in the comment
 * below, with one plain getter and one setter for each field. The class implements Serializable,
 * so an instance can be written whole through Java serialization. No getter substitutes a default,
 * so an unset field reads back as null.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class RightBean1 implements Serializable {

    /**
     *    "dlr": "",//代理人
     *    "dsr": "",//第三人
     *    "fyzywt": "",//反映主要问题
     *    "lxfs": "",//联系方式
     *    "nl": "",//年龄
     *    "sfr": "",//申请人
     *    "sfzhm": "",//身份证号码
     *    "wtfsd": "信访接待中心接待",//问题反映地
     *    "xb": "",//性别
     *    "xm": "XXX",//姓名
     *    "zfrczd": "",//暂住地
     *    "zfrs": "1",//人数
     */
    private String dlr;
    private String dsr;
    private String fyzywt;
    private String lxfs;
    private String nl;
    private String sfr;
    private String sfzhm;
    private String wtfsd;
    private String xb;
    private String xm;
    private String zfrczd;
    private String zfrs;

    public String getDlr() {
        return dlr;
    }

    public String getDsr() {
        return dsr;
    }

    public String getFyzywt() {
        return fyzywt;
    }

    public String getLxfs() {
        return lxfs;
    }

    /**
     * nl is stored as text, so any arithmetic or range check on it needs a parse first. An empty
     * value like the one in the sample makes Integer.parseInt throw NumberFormatException.
     */
    public String getNl() {
        return nl;
    }

    public String getSfr() {
        return sfr;
    }

    public String getSfzhm() {
        return sfzhm;
    }

    public String getWtfsd() {
        return wtfsd;
    }

    public String getXb() {
        return xb;
    }

    public String getXm() {
        return xm;
    }

    public String getZfrczd() {
        return zfrczd;
    }

    /**
     * zfrs follows the same rule. The sample "1" parses to 1 with Integer.parseInt, while "" or
     * null throws, so guard the value before converting it.
     */
    public String getZfrs() {
        return zfrs;
    }

    public void setDlr(String dlr) {
        this.dlr = dlr;
    }

    public void setDsr(String dsr) {
        this.dsr = dsr;
    }

    public void setFyzywt(String fyzywt) {
        this.fyzywt = fyzywt;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }

    public void setNl(String nl) {
        this.nl = nl;
    }

    public void setSfr(String sfr) {
        this.sfr = sfr;
    }

    public void setSfzhm(String sfzhm) {
        this.sfzhm = sfzhm;
    }

    public void setWtfsd(String wtfsd) {
        this.wtfsd = wtfsd;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setZfrczd(String zfrczd) {
        this.zfrczd = zfrczd;
    }

    public void setZfrs(String zfrs) {
        this.zfrs = zfrs;
    }
}
