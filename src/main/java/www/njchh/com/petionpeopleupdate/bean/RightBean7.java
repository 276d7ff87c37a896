/*
 * Holds a section of the case record as ten string fields named after the keys below. It follows
 * the layout of RightBean3 and RightBean5 except that its title and content pair is fhyjsbt and
 * fhyjsnr. Values pass through the setters and getters unchanged, null included.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class RightBean7 implements Serializable {

    /**
     *    "cbr": "",//承办人
     *    "fhyjsbt": "",//处理意见及建议标题
     *    "fhyjsnr": "",//处理意见及建议内容
     *    "fwrq": "",//发往日期
     *    "lrxtrq": "",//录入系统日期
     *    "lxdh": "",//联系电话
     *    "sdfs": "由XX为本人代接",//送达方式
     *    "sdr": "XXX(本人)",//送达人
     *    "sdrq": "",//送达日期
     *    "wh": "复核"//文号
     */
    private String cbr;
    private String fhyjsbt;
    private String fhyjsnr;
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

    public String getFhyjsbt() {
        return fhyjsbt;
    }

    /**
     * fhyjsnr holds free text, and the class keeps it in full with no trimming or length limit.
     */
    public String getFhyjsnr() {
        return fhyjsnr;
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

    public String getSdfs() {
        return sdfs;
    }

    public String getSdr() {
        return sdr;
    }

    /**
     * sdrq, like fwrq and lrxtrq, is a date kept as a raw string that nothing here parses.
     * Ordering by string comparison matches time order only when every value uses one zero-padded
     * pattern.
     */
    public String getSdrq() {
        return sdrq;
    }

    public String getWh() {
        return wh;
    }

    public void setCbr(String cbr) {
        this.cbr = cbr;
    }

    public void setFhyjsbt(String fhyjsbt) {
        this.fhyjsbt = fhyjsbt;
    }

    public void setFhyjsnr(String fhyjsnr) {
        this.fhyjsnr = fhyjsnr;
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
