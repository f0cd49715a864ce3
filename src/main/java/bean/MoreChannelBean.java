/*
 * Holds one channel entry as strings. follow_num, thread_num and is_follow have setters, so the
 * counts and the follow state can change in place while the other fields stay as received.
 */
package bean;

import java.io.Serializable;

/**
 * A channel in the "more channels" lists.
 */
public class MoreChannelBean implements Serializable {

    private String id;
    private String name;
    private String desc;
    private String logo;
    private String lat;
    private String lng;
    /**
     * The counts are strings, so changing one means parsing it, adjusting it and writing the text
     * back; a null or non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private String follow_num;
    private String thread_num;
    private String is_follow;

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

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public String getThread_num() {
        return thread_num;
    }

    public void setThread_num(String thread_num) {
        this.thread_num = thread_num;
    }

    public String getIs_follow() {
        return is_follow;
    }

    /**
     * This setter does not touch follow_num, so a caller that flips the follow state must update
     * the count itself to keep the two in step.
     */
    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    @Override
    public String toString() {
        return "MoreChannelBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", logo='" + logo + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", follow_num='" + follow_num + '\'' +
                ", thread_num='" + thread_num + '\'' +
                ", is_follow='" + is_follow + '\'' +
                '}';
    }
}
