/*
 * Serializable record of one anonymous identity: its id, display name and avatar. It has getters
 * only and a toString listing all three; nothing in the class checks the values, so any may be
 * null.
 */
package bean;

import java.io.Serializable;

/**
 * An anonymous identity (马甲) the user may post as.
 */
public class AnonymousBean implements Serializable {

    private String anonymous_id;
    private String name;
    private String avatar;

    public String getAnonymous_id() {
        return anonymous_id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return "AnonymousBean{" +
                "anonymous_id='" + anonymous_id + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
