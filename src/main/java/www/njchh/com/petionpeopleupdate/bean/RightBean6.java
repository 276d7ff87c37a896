/*
 * Holds a section with the same eight string fields as RightBean4, named after the keys below. It
 * adds no logic, and an unset field reads back as null.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class RightBean6 implements Serializable {

    /**
     *    "bysl": "",//不予受理
     *    "byslyy": "",//不予受理原因
     *    "cbdw": "",//目前为空
     *    "jddw": "",//经办人单位，(复处理)开发库
     *    "jdrq": "",//经办日期，(复处理)开发库
     *    "jdry": "",//经办人，(复处理)开发库
     *    "lxdh": "",//联系电话，(复处理)开发库
     *    "slrq": ""//受理日期,目前为空
     */
    private String bysl;//不予受理
    private String byslyy;//不予受理原因
    private String cbdw;
    private String jddw;
    private String jdrq;
    private String jdry;
    private String lxdh;
    private String slrq;//受理日期

    /**
     * bysl and byslyy are not linked in code, so either one can be set without the other.
     */
    public String getBysl() {
        return bysl;
    }

    public String getByslyy() {
        return byslyy;
    }

    public String getCbdw() {
        return cbdw;
    }

    /**
     * jddw, jdrq, jdry and lxdh are grouped together in the comment above, but here they are
     * independent fields. Filling one does not fill the others.
     */
    public String getJddw() {
        return jddw;
    }

    public String getJdrq() {
        return jdrq;
    }

    public String getJdry() {
        return jdry;
    }

    public String getLxdh() {
        return lxdh;
    }

    public String getSlrq() {
        return slrq;
    }

    public void setBysl(String bysl) {
        this.bysl = bysl;
    }

    public void setByslyy(String byslyy) {
        this.byslyy = byslyy;
    }

    public void setCbdw(String cbdw) {
        this.cbdw = cbdw;
    }

    public void setJddw(String jddw) {
        this.jddw = jddw;
    }

    public void setJdrq(String jdrq) {
        this.jdrq = jdrq;
    }

    public void setJdry(String jdry) {
        this.jdry = jdry;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public void setSlrq(String slrq) {
        this.slrq = slrq;
    }
}
