/*
 * Holds one user's account and profile data as fourteen string fields named after the keys below.
 * Every getter maps a null field to an empty string, while the field itself keeps whatever its
 * setter was given.
 */
package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    /**
     * "csrq": "",//出生日期
     *    "dz": "",//地址
     *    "dzyj": "",//电子邮件
     *    "gddh": "",//固定电话
     *    "mbda": "",//密保答案
     *    "mbwt": "",//密保问题
     *    "mm": "",//密码
     *    "name": "",//姓名
     *    "sfzh": "",//身份证号
     *    "sjh": "",//手机号
     *    "username": "XXXXXXXXXXXX",//用户名
     *    "xb": "",//性别
     *    "yhid": "XXXXXXXX",//用户id
     *    "yzbm": ""//邮政编码
     */
    private String csrq;
    private String dz;
    private String dzyj;
    private String gddh;
    private String mbda;
    private String mbwt;
    private String mm;
    private String name;
    private String sfzh;
    private String sjh;
    private String username;
    private String xb;
    private String yhid;
    private String yzbm;

    /**
     * Because null reads back as "", these getters cannot tell a field that was never set from one
     * that was set to "".
     */
    public String getCsrq() {
        return csrq == null ? "":csrq;
    }

    public String getDz() {
        return dz == null ? "":dz;
    }

    public String getDzyj() {
        return dzyj == null ? "":dzyj;
    }

    public String getGddh() {
        return gddh == null ? "":gddh;
    }

    public String getMbda() {
        return mbda == null ? "":mbda;
    }

    public String getMbwt() {
        return mbwt == null ? "":mbwt;
    }

    public String getMm() {
        return mm == null ? "":mm;
    }

    public String getName() {
        return name == null ? "":name;
    }

    /**
     * sfzh and sjh are kept as Strings rather than numbers, so leading zeros and any letters
     * survive. Parsing either one as a long would lose them.
     */
    public String getSfzh() {
        return sfzh == null ? "":sfzh;
    }

    public String getSjh() {
        return sjh == null ? "":sjh;
    }

    public String getUsername() {
        return username == null ? "":username;
    }

    public String getXb() {
        return xb == null ? "":xb;
    }

    /**
     * Since null never comes out of these getters, isEmpty() on yhid or username is the test for a
     * missing value.
     */
    public String getYhid() {
        return yhid == null ? "":yhid;
    }

    public String getYzbm() {
        return yzbm == null ? "":yzbm;
    }

    /**
     * Setters store the value as given. Setting null is allowed and makes the matching getter
     * return "".
     */
    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public void setDzyj(String dzyj) {
        this.dzyj = dzyj;
    }

    public void setGddh(String gddh) {
        this.gddh = gddh;
    }

    public void setMbda(String mbda) {
        this.mbda = mbda;
    }

    public void setMbwt(String mbwt) {
        this.mbwt = mbwt;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public void setSjh(String sjh) {
        this.sjh = sjh;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public void setYhid(String yhid) {
        this.yhid = yhid;
    }

    public void setYzbm(String yzbm) {
        this.yzbm = yzbm;
    }
}
