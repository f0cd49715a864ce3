/*
 * Holds one channel's details, mostly as read-only strings, with follow_list nesting a
 * ForumUsersBean for its people. Only is_follow and allow_post have setters, so those two can be
 * changed in place after the object is filled while the rest stays as received.
 */
package bean;

import java.io.Serializable;
import base.request.ForumUsersBean;

/**
 * Detail of a channel (group); follow_list holds its masters and members.
 */
public class GroupDetailBean implements Serializable {

    private String id;
    private String name;
    private String desc;
    private String logo;
    /**
     * lat and lng are strings, so callers must parse them before any arithmetic and must handle
     * null or non-numeric text.
     */
    private String lat;
    private String lng;
    private String local;
    /**
     * follow_num is also text and is not touched by setIs_follow, so changing the follow state
     * leaves this count as it was received.
     */
    private String follow_num;
    private String is_follow;
    private String is_group_master;
    private String allow_post;
    private String share_url;
    /**
     * toString prints follow_list through the nested object's own toString, so a null list appears
     * as null.
     */
    private ForumUsersBean follow_list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getLogo() {
        return logo;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocal() {
        return local;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getIs_group_master() {
        return is_group_master;
    }

    public String getAllow_post() {
        return allow_post;
    }

    public void setAllow_post(String allow_post) {
        this.allow_post = allow_post;
    }

    public String getShare_url() {
        return share_url;
    }

    public ForumUsersBean getFollow_list() {
        return follow_list;
    }

    @Override
    public String toString() {
        return "GroupDetailBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", logo='" + logo + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", local='" + local + '\'' +
                ", follow_num='" + follow_num + '\'' +
                ", is_follow='" + is_follow + '\'' +
                ", is_group_master='" + is_group_master + '\'' +
                ", allow_post='" + allow_post + '\'' +
                ", share_url='" + share_url + '\'' +
                ", follow_list=" + follow_list +
                '}';
    }
}
