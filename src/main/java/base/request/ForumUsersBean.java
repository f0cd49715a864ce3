/*
 * Holds a channel's people in two lists of Member entries, master and member, read through getters
 * only. No setters exist, so the lists stay null unless filled from outside this class. toString
 * prints both lists, which call Member.toString for each entry.
 */
package base.request;

import java.io.Serializable;
import java.util.List;

/**
 * Members of a channel: masters first, then ordinary members.
 */
public class ForumUsersBean implements Serializable {

    private List<Member> master;
    private List<Member> member;

    public List<Member> getMaster() {
        return master;
    }

    public List<Member> getMember() {
        return member;
    }

    @Override
    public String toString() {
        return "ForumUsersBean{" +
                "master=" + master +
                ", member=" + member +
                '}';
    }

    /**
     * One master or member; allow_post is "1" when the member may post.
     */
    public class Member implements Serializable {

        private String id;
        private String avatar;
        private String username;
        private String describe;
        /**
         * allow_post is a string, so compare it with equals("1"), not ==, because == tests object
         * identity.
         */
        private String allow_post;

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getDescribe() {
            return describe;
        }

        public String getAllow_post() {
            return allow_post;
        }

        @Override
        public String toString() {
            return "Member{" +
                    "id='" + id + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", username='" + username + '\'' +
                    ", describe='" + describe + '\'' +
                    ", allow_post='" + allow_post + '\'' +
                    '}';
        }
    }
}
