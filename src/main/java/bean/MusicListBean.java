/*
 * Holds one music group with a numeric long id and a long thread count; only thread_num can be
 * changed after the object is filled.
 */
package bean;

import java.io.Serializable;

/**
 * A music item (a music group); id is compared with Music.getId().
 */
public class MusicListBean implements Serializable {

    /**
     * A primitive long, unlike the string ids in the sibling beans, so it compares by value with
     * == and is 0 when nothing was assigned.
     */
    private long id;
    private String name;
    private String desc;
    private String logo;
    private long thread_num;

    public long getId() {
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

    public long getThread_num() {
        return thread_num;
    }

    public void setThread_num(long thread_num) {
        this.thread_num = thread_num;
    }

    @Override
    public String toString() {
        return "MusicListBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", logo='" + logo + '\'' +
                ", thread_num=" + thread_num +
                '}';
    }
}
