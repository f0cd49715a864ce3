/*
 * Serializable record of one followed user: id, name, avatar and description, each read through a
 * getter, with a toString listing all four.
 */
package bean;

import java.io.Serializable;

/**
 * A user I follow.
 */
public class AttentionBean implements Serializable {

    /**
     * The fields are never assigned inside this class, so they stay null unless filled from
     * outside.
     */
    private String id;
    private String username;
    private String avatar;
    private String describe;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDescribe() {
        return describe;
    }

    @Override
    public String toString() {
        return "AttentionBean{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", describe='" + describe + '\'' +
                '}';
    }
}
