package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

/**
 * 关注记录（本地保存的已提交信访件）：信访件编号、提交时间、提交人姓名
 */
public class RecordBean implements Serializable {
    private String xfId;
    private String time;
    private String name;

    public String getXfId() {
        return xfId;
    }

    public void setXfId(String xfId) {
        this.xfId = xfId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
