/*
 * Serializable record of one post. Most fields are read-only. Only the comment, praise and share
 * counts, the praise and follow flags and top have setters, so these are the values that can
 * change on this object after it is filled. Serializable lets the whole post, with its image list
 * and comment previews, be passed through Java serialization.
 */
package bean;

import java.io.Serializable;
import java.util.List;

/**
 * One post as the lists and the detail page receive it. Counts and flags are strings
 * ("0"/"1", parsed where needed); image_url holds the bare image addresses.
 */
public class AritcleListBean implements Serializable {

    private String id;
    private String user_id;
    private String username;
    private String avatar;
    /**
     * Only "0" has a meaning noted; any other code is left to the callers to interpret.
     */
    private String sex;//0 男
    private String age;
    /**
     * The coordinates arrive as text and must be parsed, e.g. with Double.parseDouble, before any
     * distance math.
     */
    private String lat;
    private String lng;
    private String group_id;
    private String group_name;
    private String content;
    private String sketch;
    /**
     * The getter returns this same list, so a caller that changes it changes the bean.
     */
    private List<String> image_url;
    private String video_url;
    private String share_url;
    private String type;
    /**
     * create_time is kept as the raw string received; nothing here parses it or handles time
     * zones.
     */
    private String create_time;
    /**
     * Counts are strings; to update one, parse it, adjust it and store it back, e.g. "12" becomes
     * "13" via Integer.parseInt and String.valueOf.
     */
    private String comment_num;
    private String praise_num;
    private String share_num;
    private String collect_num;
    /**
     * Compare these flag strings with equals("1"), not ==, because == tests object identity.
     */
    private String is_praise;
    private String is_follow;
    private String is_collect;
    private String is_group_master;
    private String top;//置顶 1
    /**
     * Comment previews; the getter returns this same list, not a copy.
     */
    private List<Commentlist> comment_list;

    public String getId() {
        return id;
    }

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

    public String getAge() {
        return age;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getContent() {
        return content;
    }

    public String getSketch() {
        return sketch;
    }

    public List<String> getImage_url() {
        return image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getType() {
        return type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getComment_num() {
        return comment_num;
    }

    /**
     * The setters change only this object; nothing here sends the new value anywhere.
     */
    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public String getIs_group_master() {
        return is_group_master;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public List<Commentlist> getComment_list() {
        return comment_list;
    }

    /**
     * Prints every field, including the image list and the comment previews through their own
     * toString, so the output can be long.
     */
    @Override
    public String toString() {
        return "AritcleListBean{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", group_id='" + group_id + '\'' +
                ", group_name='" + group_name + '\'' +
                ", content='" + content + '\'' +
                ", sketch='" + sketch + '\'' +
                ", image_url=" + image_url +
                ", video_url='" + video_url + '\'' +
                ", share_url='" + share_url + '\'' +
                ", type='" + type + '\'' +
                ", create_time='" + create_time + '\'' +
                ", comment_num='" + comment_num + '\'' +
                ", praise_num='" + praise_num + '\'' +
                ", share_num='" + share_num + '\'' +
                ", collect_num='" + collect_num + '\'' +
                ", is_praise='" + is_praise + '\'' +
                ", is_follow='" + is_follow + '\'' +
                ", is_collect='" + is_collect + '\'' +
                ", is_group_master='" + is_group_master + '\'' +
                ", top='" + top + '\'' +
                ", comment_list=" + comment_list +
                '}';
    }
}
