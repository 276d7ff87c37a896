/*
 * Holds one processing record with blfsmc, bljg, blsj and qxjg as serializable strings named after
 * the keys in the comment below.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class ProcessBean implements Serializable {

    /**
     * "blfsmc": "流转",//处理方式名称
     * "bljg": "",//处理结果
     * "blsj": "",//处理时间
     * "qxjg": "",
     */
    private String blfsmc;
    private String bljg;
    private String blsj;
    private String qxjg;

    /**
     * Unlike FuJianBean and MyXfjBean, these getters pass null through unchanged, so an unset
     * field reaches callers as null rather than "".
     */
    public String getBlfsmc() {
        return blfsmc;
    }

    public String getBljg() {
        return bljg;
    }

    public String getBlsj() {
        return blsj;
    }

    public String getQxjg() {
        return qxjg;
    }

    public void setBlfsmc(String blfsmc) {
        this.blfsmc = blfsmc;
    }

    public void setBljg(String bljg) {
        this.bljg = bljg;
    }

    public void setBlsj(String blsj) {
        this.blsj = blsj;
    }

    public void setQxjg(String qxjg) {
        this.qxjg = qxjg;
    }
}
