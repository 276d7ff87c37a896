/*
 * Holds one section of a case record as thirteen string fields named after the keys in the comment
 * below. The class does no validation or defaulting, so an unset field reads back as null.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class RightBean2 implements Serializable{

    /**
     *    "byslgzdbh":"",//不予受理告知单编号(接待处理)
     *    "byslyy":"",//不予受理原因(接待处理)
     *    "cj": "",//查结(接待受理)
     *    "cxxsldw": "",//承办人(接待受理)
     *    "gzdbh": "",//告知单编号(接待受理)
     *    "jddw": "",//经办人单位，(接待受理)开发库
     *    "jdrq": "",//经办日期，(接待受理)开发库
     *    "jdry": "",//经办人，(接待受理)开发库
     *    "lxdh": "",//联系电话，(接待受理)开发库
     *    "sfqd": "",//是否请代(接待受理)
     *    "stxsldw": "",//转交部门(接待受理)
     *    "tjqd": "",//提交清单(接待受理)
     *    "tjzrdw":"",//接待处理.species|0|交办到我市"存在疑点及其他"返回"问题分类"
     *               // 1, | 接待处理.species|1|问题分类接待处理.dissue返回-"要求复查"
     *               //2, | 接待处理.species|2|交办到我市"问题分类"返回"问题分类"
     *               //3, | 接待处理.species|3|交办到我市"问题分类"返回-"要求复查"
     *               //4, | 接待处理.species|4|经市政府领导批办"问题分类"返回"问题分类"
     *               //5, | 接待处理.species|5|经市政府领导批办"问题分类"返回-"要求复查"
     *               //6, | 接待处理.species|6|经省政府领导批办"问题分类"返回"问题分类"
     *               //7, | 接待处理.species|7|经省政府领导批办"问题分类"返回-"要求复查"
     *               //8, | 接待处理.species|8|转交上级机关"问题分类"返回"问题分类"
     *               //9, | 接待处理.species|9|转交相关机构"问题分类"返回"问题分类"
     *               //10, | 接待处理.species|10|转交部门"问题分类"返回"问题分类"
     *               //11,| 接待处理.species|11|转交部门"问题分类"，返回-"要求复查"
     */
    private String byslgzdbh;//不予受理告知单编号
    private String byslyy;//不予受理原因
    private String cj;
    private String cxxsldw;
    private String gzdbh;
    private String jddw;
    private String jdrq;
    private String jdry;
    private String lxdh;
    private String sfqd;//是否请代
    private String stxsldw;//转交部门
    private String tjqd;//提交清单
    /**
     * tjzrdw holds one of the codes listed above as text, so a caller has to match the whole
     * string. A prefix test on "1" would also catch "10" and "11".
     */
    private String tjzrdw;

    public String getByslgzdbh() {
        return byslgzdbh;
    }

    public String getByslyy() {
        return byslyy;
    }

    public String getCj() {
        return cj;
    }

    public String getCxxsldw() {
        return cxxsldw;
    }

    public String getGzdbh() {
        return gzdbh;
    }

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

    public String getSfqd() {
        return sfqd;
    }

    public String getStxsldw() {
        return stxsldw;
    }

    public String getTjqd() {
        return tjqd;
    }

    /**
     * The stored text comes back unchanged, including null. Integer.parseInt turns "3" into 3, but
     * null or "" throws NumberFormatException, so check the value before parsing it.
     */
    public String getTjzrdw() {
        return tjzrdw;
    }

    /**
     * Setters store the argument as given, with no trimming or null check. Setting null clears the
     * field, and the matching getter then returns null.
     */
    public void setByslgzdbh(String byslgzdbh) {
        this.byslgzdbh = byslgzdbh;
    }

    public void setByslyy(String byslyy) {
        this.byslyy = byslyy;
    }

    public void setCj(String cj) {
        this.cj = cj;
    }

    public void setCxxsldw(String cxxsldw) {
        this.cxxsldw = cxxsldw;
    }

    public void setGzdbh(String gzdbh) {
        this.gzdbh = gzdbh;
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

    public void setSfqd(String sfqd) {
        this.sfqd = sfqd;
    }

    public void setStxsldw(String stxsldw) {
        this.stxsldw = stxsldw;
    }

    public void setTjqd(String tjqd) {
        this.tjqd = tjqd;
    }

    public void setTjzrdw(String tjzrdw) {
        this.tjzrdw = tjzrdw;
    }
}
