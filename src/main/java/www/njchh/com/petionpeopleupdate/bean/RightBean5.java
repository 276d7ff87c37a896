/*
 * Holds a section of the case record as ten string fields named after the keys below. It mirrors
 * RightBean3 and RightBean7 except that its title and content pair is fcyjsbt and fcyjsnr. Every
 * getter returns its field as stored, null included.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class RightBean5 implements Serializable {

    /**
     *    "cbr": "",//承办人
     *    "fcyjsbt": "",//处理意见及建议标题，复查
     *    "fcyjsnr": "",//处理意见及建议内容
     *    "fwrq": "",//发往日期 ,复查
     *    "lrxtrq": "",//录入系统日期,复查
     *    "lxdh": "",//联系电话
     *    "sdfs": "由XX为本人代接",//送达方式,复查
     *    "sdr": "XXX(本人)",//送达人,复查
     *    "sdrq": "",//送达日期,复查
     *    "wh": "复查"//文号
     */
    private String cbr;
    private String fcyjsbt;
    private String fcyjsnr;
    private String fwrq;
    private String lrxtrq;
    private String lxdh;
    private String sdfs;
    private String sdr;
    private String sdrq;
    private String wh;

    public String getCbr() {
        return cbr;
    }

    public String getFcyjsbt() {
        return fcyjsbt;
    }

    public String getFcyjsnr() {
        return fcyjsnr;
    }

    public String getFwrq() {
        return fwrq;
    }

    public String getLrxtrq() {
        return lrxtrq;
    }

    public String getLxdh() {
        return lxdh;
    }

    /**
     * sdfs and sdr hold free text rather than codes, as the sample values show. Nothing here
     * splits or checks that text.
     */
    public String getSdfs() {
        return sdfs;
    }

    public String getSdr() {
        return sdr;
    }

    public String getSdrq() {
        return sdrq;
    }

    /**
     * wh is plain text. The sample value shows it can hold a label instead of a number, so code
     * reading it should not assume it is numeric.
     */
    public String getWh() {
        return wh;
    }

    public void setCbr(String cbr) {
        this.cbr = cbr;
    }

    public void setFcyjsbt(String fcyjsbt) {
        this.fcyjsbt = fcyjsbt;
    }

    public void setFcyjsnr(String fcyjsnr) {
        this.fcyjsnr = fcyjsnr;
    }

    public void setFwrq(String fwrq) {
        this.fwrq = fwrq;
    }

    public void setLrxtrq(String lrxtrq) {
        this.lrxtrq = lrxtrq;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public void setSdfs(String sdfs) {
        this.sdfs = sdfs;
    }

    public void setSdr(String sdr) {
        this.sdr = sdr;
    }

    public void setSdrq(String sdrq) {
        this.sdrq = sdrq;
    }

    public void setWh(String wh) {
        this.wh = wh;
    }
}
