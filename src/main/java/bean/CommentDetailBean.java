/*
 * Serializable record of one reply under a comment: the replier's id, name and avatar, the time
 * and the text. All are read-only through getters, with a toString listing them.
 */
package bean;

import java.io.Serializable;

/**
 * One reply under a comment.
 */
public class CommentDetailBean implements Serializable {

    private String user_id;
    private String username;
    private String avatar;
    private String create_time;
    /**
     * content is stored as received; turning emoji codes into images, as ArticleStyleHelper does
     * for previews, is left to the view code.
     */
    private String content;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "CommentDetailBean{" +
                "user_id='" + user_id + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", create_time='" + create_time + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
