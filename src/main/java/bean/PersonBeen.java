/*
 * Holds the signed-in user's profile as strings covering identity, contact details, counters and
 * an advice link. Only username, mobile and unused_num have setters, so those three can be changed
 * in place while the rest stays as first filled.
 */
package bean;

import java.io.Serializable;

/**
 * The logged-in user's profile.
 */
public class PersonBeen implements Serializable {

    private String id;
    private String username;
    private String avatar;
    private String describe;
    private String sex;
    private String birthday;
    /**
     * mobile is plain text with a setter, and the class does not check its format.
     */
    private String mobile;
    /**
     * The counters collect_num, follow_num and fans_num are strings, so any increment means
     * parsing the value and writing text back.
     */
    private String collect_num;
    private String follow_num;
    private String fans_num;
    /**
     * unused_num is the only counter that has a setter, so it is the one count this object can
     * change in place.
     */
    private String unused_num;//社区卡
    private String score_1;//积分
    /**
     * advice_id, advice_name and advice_url form a group with getters only; the class does not
     * check that all three are set together.
     */
    private String advice_id;
    private String advice_name;
    private String advice_url;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getUnused_num() {
        return unused_num;
    }

    public void setUnused_num(String unused_num) {
        this.unused_num = unused_num;
    }

    public String getScore_1() {
        return score_1;
    }

    public String getAdvice_id() {
        return advice_id;
    }

    public String getAdvice_name() {
        return advice_name;
    }

    public String getAdvice_url() {
        return advice_url;
    }

    @Override
    public String toString() {
        // Prints all fifteen fields including mobile, so logging this text also writes the phone
        // number into the log.
        return "PersonBeen{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", describe='" + describe + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", mobile='" + mobile + '\'' +
                ", collect_num='" + collect_num + '\'' +
                ", follow_num='" + follow_num + '\'' +
                ", fans_num='" + fans_num + '\'' +
                ", unused_num='" + unused_num + '\'' +
                ", score_1='" + score_1 + '\'' +
                ", advice_id='" + advice_id + '\'' +
                ", advice_name='" + advice_name + '\'' +
                ", advice_url='" + advice_url + '\'' +
                '}';
    }
}
