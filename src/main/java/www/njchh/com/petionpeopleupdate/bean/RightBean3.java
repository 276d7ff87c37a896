/*
 * Holds another section of the case record as ten string fields with the keys listed below. There
 * is one getter and one setter per field, and null passes through both untouched.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class RightBean3 implements Serializable {

    /**
     *    "cbr": "",//承办人
     *    "dfyjsbt": "",//处理意见及建议标题,地方
     *    "dfyjsnr": "",//处理意见及建议内容
     *    "fwrq": "",//发往日期
     *    "lrxtrq": "",//录入系统日期
     *    "lxdh": "",//联系电话
     *    "sdfs": "",//送达方式
     *    "sdr": "",//送达人
     *    "sdrq": "",//送达日期
     *    "wh": ''//文号
     */
    private String cbr;//承办人
    /**
     * RightBean5 and RightBean7 repeat this field layout, with the dfyjsbt and dfyjsnr pair
     * replaced by fcyjsbt/fcyjsnr and fhyjsbt/fhyjsnr. Apart from those two pairs, the three
     * classes share the same getter names.
     */
    private String dfyjsbt;//地方处理意见及建议标题
    private String dfyjsnr;//地方处理意见及建议内容
    private String fwrq;//发往日期
    private String lrxtrq;//录入系统日期
    private String lxdh;//联系电话
    private String sdfs;//送达方式
    private String sdr;//送达人
    private String sdrq;//送达日期
    private String wh;//文号

    public String getCbr() {
        return cbr;
    }

    public String getDfyjsbt() {
        return dfyjsbt;
    }

    public String getDfyjsnr() {
        return dfyjsnr;
    }

    /**
     * fwrq, lrxtrq and sdrq are dates kept as raw strings, and nothing here parses or checks their
     * format. Comparing them as strings gives time order only when every value uses the same
     * zero-padded year-month-day pattern.
     */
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

    public String getSdrq() {
        return sdrq;
    }

    public String getWh() {
        return wh;
    }

    public void setCbr(String cbr) {
        this.cbr = cbr;
    }

    public void setDfyjsbt(String dfyjsbt) {
        this.dfyjsbt = dfyjsbt;
    }

    public void setDfyjsnr(String dfyjsnr) {
        this.dfyjsnr = dfyjsnr;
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
