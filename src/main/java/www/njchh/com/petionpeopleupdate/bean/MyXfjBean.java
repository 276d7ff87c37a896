/*
 * Holds one listing entry as six serializable strings whose names match the keys in the comment
 * below. Each getter maps a null field to an empty string.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class MyXfjBean implements Serializable {

    /**
     * "bjbz":"0",//办件标志
     * "pt":"0",//是否为平台
     * "tszt":"0",//投诉状态
     * "xfjbh":"",//下发件编号
     * "xfjzt":"0",//下发件状态
     * "xfrq":""//下发日期
     */
    private String bjbz;
    private String pt;
    private String tszt;
    private String xfjbh;
    private String xfjzt;
    private String xfrq;

    /**
     * Flag values such as "0" stay strings, so callers compare them with equals. Because null
     * becomes "", a check like getBjbz().equals("0") cannot throw even when the field was never
     * set.
     */
    public String getBjbz() {
        return bjbz == null?"":bjbz;
    }

    public String getPt() {
        return pt == null?"":pt;
    }

    public String getTszt() {
        return tszt == null?"":tszt;
    }

    public String getXfjbh() {
        return xfjbh == null?"":xfjbh;
    }

    public String getXfjzt() {
        return xfjzt == null?"":xfjzt;
    }

    public String getXfrq() {
        return xfrq == null?"":xfrq;
    }

    public void setBjbz(String bjbz) {
        this.bjbz = bjbz;
    }

    public void setPt(String pt) {
        this.pt = pt;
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
}
