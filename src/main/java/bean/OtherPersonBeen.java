package bean;

import java.io.Serializable;

/**
 * Another user's home page.
 */
public class OtherPersonBeen implements Serializable {

    private String username;
    private String avatar;
    private String describe;
    private String sex;
    private String birthday;
    private String follow_state;//0 未关注
    private String follow_num;
    private String fans_num;
    private String thread_num;
    private String shareUserInfo;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(String follow_state) {
        this.follow_state = follow_state;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getThread_num() {
        return thread_num;
    }

    public void setThread_num(String thread_num) {
        this.thread_num = thread_num;
    }

    public String getShareUserInfo() {
        return shareUserInfo;
    }

    public void setShareUserInfo(String shareUserInfo) {
        this.shareUserInfo = shareUserInfo;
    }

    @Override
    public String toString() {
        return "OtherPersonBeen{" +
                "username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", describe='" + describe + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", follow_state='" + follow_state + '\'' +
                ", follow_num='" + follow_num + '\'' +
                ", fans_num='" + fans_num + '\'' +
                ", thread_num='" + thread_num + '\'' +
                ", shareUserInfo='" + shareUserInfo + '\'' +
                '}';
    }
}
