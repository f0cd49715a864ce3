/*
 * Holds one comment preview as plain strings; only content and username can be read back, so id,
 * thread_id and user_id are set here but surface only in toString.
 */
package bean;

import java.io.Serializable;

/**
 * Comment preview shown under a post (element of AritcleListBean.comment_list).
 */
public class Commentlist implements Serializable {

    private String id;
    private String content;
    private String thread_id;
    private String user_id;
    private String username;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Builds a debug line listing all five fields in a fixed order, with each value quoted and
        // a null field printed as 'null'.
        return "Commentlist{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", thread_id='" + thread_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
