/*
 * Holds one follower as read-only strings plus an int follow flag; that flag is the only field
 * with a setter, so the follow-back state can change in place while the rest stays as received.
 */
package bean;

import java.io.Serializable;

/**
 * A user following me. is_follow is an int here (0 = I do not follow back).
 */
public class FansBean implements Serializable {

    private String id;
    private String username;
    private String avatar;
    private String describe;
    /**
     * A primitive int, so it is 0 whenever no value was assigned, which reads the same as not
     * following back.
     */
    private int is_follow;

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

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    @Override
    public String toString() {
        return "FansBean{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", describe='" + describe + '\'' +
                ", is_follow=" + is_follow +
                '}';
    }
}
