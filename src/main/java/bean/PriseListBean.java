/*
 * Holds one praising user as four read-only strings with no setters; toString prints all four,
 * with null fields shown as null.
 */
package bean;

import java.io.Serializable;

/**
 * A user who praised a post.
 */
public class PriseListBean implements Serializable {

    private String user_id;
    private String username;
    private String avatar;
    /**
     * sex is raw text, and this class gives its values no meaning.
     */
    private String sex;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public String toString() {
        return "PriseListBean{" +
                "user_id='" + user_id + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }
}
