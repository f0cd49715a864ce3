/*
 * Holds one member row with a setter for every field, so a row can be filled field by field rather
 * than only read back. The is_master flag tells a master row from an ordinary member row.
 */
package bean;

import java.io.Serializable;

/**
 * Row of the member lists, built from ForumUsersBean (masters have is_master set).
 */
public class ForumMemberBean implements Serializable {

    private String id;
    private String avatar;
    private String username;
    private String describe;
    /**
     * allow_post is kept as text, not a boolean, and the class places no limit on its values.
     */
    private String allow_post;
    /**
     * A primitive boolean that defaults to false, so a row counts as an ordinary member until
     * setIs_master(true) is called.
     */
    private boolean is_master;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getAllow_post() {
        return allow_post;
    }

    public void setAllow_post(String allow_post) {
        this.allow_post = allow_post;
    }

    public boolean is_master() {
        return is_master;
    }

    public void setIs_master(boolean is_master) {
        this.is_master = is_master;
    }

    @Override
    public String toString() {
        // Prints is_master as true or false, and every string field quoted, with null fields
        // printed as 'null'.
        return "ForumMemberBean{" +
                "id='" + id + '\'' +
                ", avatar='" + avatar + '\'' +
                ", username='" + username + '\'' +
                ", describe='" + describe + '\'' +
                ", allow_post='" + allow_post + '\'' +
                ", is_master=" + is_master +
                '}';
    }
}
