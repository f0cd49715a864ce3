/*
 * Serializable record of one comment row. The identity, author and text fields are read-only.
 * is_praise, praise_num and reply_num have setters, so they are the values that can be changed on
 * a row after it is filled.
 */
package bean;

import java.io.Serializable;

/**
 * One comment row of a post or a music thread. Counts and flags are strings.
 */
public class CommentListBean implements Serializable {

    private String id;
    private String thread_id;
    private String user_id;
    private String username;
    private String avatar;
    private String content;
    private String create_time;
    /**
     * When toggling a like, keep is_praise and praise_num in step, e.g. "0" and "5" become "1" and
     * "6"; compare flags with equals, not ==.
     */
    private String is_praise;
    private String praise_num;
    private String reply_num;

    public String getId() {
        return id;
    }

    public String getThread_id() {
        return thread_id;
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

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getReply_num() {
        return reply_num;
    }

    /**
     * reply_num is a string count; after a new reply, parse it, add one and store it back, e.g.
     * "2" becomes "3".
     */
    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    @Override
    public String toString() {
        return "CommentListBean{" +
                "id='" + id + '\'' +
                ", thread_id='" + thread_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", content='" + content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", is_praise='" + is_praise + '\'' +
                ", praise_num='" + praise_num + '\'' +
                ", reply_num='" + reply_num + '\'' +
                '}';
    }
}
