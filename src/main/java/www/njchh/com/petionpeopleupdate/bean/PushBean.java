package www.njchh.com.petionpeopleupdate.bean;

import java.io.Serializable;

/**
 * 一条本地保存的推送消息
 * id：信访件编号；content：推送内容；tag："0" 未读，"1" 已读；time：接收时间（唯一，删除时以它为键）
 */
public class PushBean implements Serializable {
    private String id;
    private String content;
    private String tag;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
