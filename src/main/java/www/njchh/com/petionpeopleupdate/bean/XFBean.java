/*
 * Holds one case listing entry as thirteen string fields named after the keys below. Only getXfjzt
 * maps null to an empty string; every other getter returns its field as stored, null included.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class XFBean implements Serializable {

    /**
     * "bjbz":"0",//办件标志  0 是信访 1 是诉求
     * "clyj":"0",//市领导处理意见信息标志
     * "djjgdm":"",//登记机构代码
     * "gkxx":"0",
     * "k_czsj":"",//操作时间
     * "nrmydbz":"1",//内容满意度标志 满意度评价  0 未评价 1 已评价
     * "tsnr":"",//主要内容
     * "tszt":"100",//投诉状态   100已签收00待签收
     * "xfjbh":"",//下发件编号
     * "xfjzt":"100",//下发件状态 100完成,10受理，0未接收,-200不予受理
     * "xfrq":"",//下发日期
     * "xfxs":"0",
     * "xm":"匿名"//姓名
     */
    private String bjbz;
    private String clyj;
    private String djjgdm;
    private String gkxx;
    private String k_czsj;
    private String nrmydbz;
    private String tsnr;
    private String tszt;
    private String xfjbh;
    private String xfjzt;
    private String xfrq;
    private String xfxs;
    private String xm;

    public String getBjbz() {
        return bjbz;
    }

    public String getClyj() {
        return clyj;
    }

    public String getDjjgdm() {
        return djjgdm;
    }

    public String getGkxx() {
        return gkxx;
    }

    public String getK_czsj() {
        return k_czsj;
    }

    public String getNrmydbz() {
        return nrmydbz;
    }

    public String getTsnr() {
        return tsnr;
    }

    /**
     * tszt codes are compared as strings. The comment above lists "100" and "00", and "00" and "0"
     * differ as text but both parse to 0, so a caller must match the exact string rather than
     * compare parsed numbers.
     */
    public String getTszt() {
        return tszt;
    }

    public String getXfjbh() {
        return xfjbh;
    }

    /**
     * This getter never returns null, so getXfjzt().equals("-200") is null-proof here. With the
     * other getters, a call like getTszt().equals("100") throws NullPointerException when the
     * field is unset, while "100".equals(getTszt()) does not.
     */
    public String getXfjzt() {
        return xfjzt ==null?"":xfjzt;
    }

    public String getXfrq() {
        return xfrq;
    }

    public String getXfxs() {
        return xfxs;
    }

    public String getXm() {
        return xm;
    }

    public void setBjbz(String bjbz) {
        this.bjbz = bjbz;
    }

    public void setClyj(String clyj) {
        this.clyj = clyj;
    }

    public void setDjjgdm(String djjgdm) {
        this.djjgdm = djjgdm;
    }

    public void setGkxx(String gkxx) {
        this.gkxx = gkxx;
    }

    public void setK_czsj(String k_czsj) {
        this.k_czsj = k_czsj;
    }

    public void setNrmydbz(String nrmydbz) {
        this.nrmydbz = nrmydbz;
    }

    public void setTsnr(String tsnr) {
        this.tsnr = tsnr;
    }

    public void setTszt(String tszt) {
        this.tszt = tszt;
    }

    public void setXfjbh(String xfjbh) {
        this.xfjbh = xfjbh;
    }

    public void setXfjzt(String xfjzt) {
        this.xfjzt = xfjzt;
    }

    public void setXfrq(String xfrq) {
        this.xfrq = xfrq;
    }

    public void setXfxs(String xfxs) {
        this.xfxs = xfxs;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}
