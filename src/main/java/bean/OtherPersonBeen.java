/*
 * Holds another user's public profile as read-only strings, including follow_state and the follow,
 * fan and post counts. There are no setters, so nothing in the class changes these values after
 * the object is filled.
 */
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
    /**
     * The state is compared as text, so callers check for the string "0" rather than an int, and
     * null has to be handled as a separate case.
     */
    private String follow_state;//0 未关注
    private String follow_num;
    /**
     * fans_num and thread_num are strings, so parse them before arithmetic and expect null when
     * they were never set.
     */
    private String fans_num;
    private String thread_num;
    /**
     * shareUserInfo is a single string; the class neither splits nor parses it.
     */
    private String shareUserInfo;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDescribe() {
        return describe;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getFollow_state() {
        return follow_state;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getThread_num() {
        return thread_num;
    }

    public String getShareUserInfo() {
        return shareUserInfo;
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
