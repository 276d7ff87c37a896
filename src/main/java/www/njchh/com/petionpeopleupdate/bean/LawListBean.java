/*
 * Holds one list row with cjsj, id, rownumber and zcfgmc as serializable strings whose names match
 * the keys in the comment below.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class LawListBean implements Serializable {

    /**
     * "cjsj":"",//创建时间
     * "id":"",//id
     * "rownumber":"1",
     * "zcfgmc":""//政策法规名称
     */
    private String cjsj;
    private String id;
    private String rownumber;
    private String zcfgmc;

    public String getCjsj() {
        return cjsj;
    }

    public String getId() {
        return id;
    }

    /**
     * rownumber stays a String, as in the sample "1", so sorting by it needs a numeric parse
     * first; compared as text, "10" sorts before "2".
     */
    public String getRownumber() {
        return rownumber;
    }

    public String getZcfgmc() {
        return zcfgmc;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRownumber(String rownumber) {
        this.rownumber = rownumber;
    }

    public void setZcfgmc(String zcfgmc) {
        this.zcfgmc = zcfgmc;
    }
}
