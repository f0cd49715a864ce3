/*
 * Holds a ranking in two parts: a list of Top entries for the leading users and one Self entry for
 * the current user. Both nested types are inner, non-static classes, so each instance holds a
 * hidden reference to its enclosing PraiseHonourBean. All three types offer only getters.
 */
package bean;

import java.io.Serializable;
import java.util.List;

/**
 * Flower ranking: the top list and my own place.
 */
public class PraiseHonourBean implements Serializable {

    /**
     * top may be null or empty and is returned unchecked, so callers must guard against null
     * before iterating it.
     */
    private List<Top> top;
    private Self self;

    public List<Top> getTop() {
        return top;
    }

    public Self getSelf() {
        return self;
    }

    @Override
    public String toString() {
        return "PraiseHonourBean{" +
                "top=" + top +
                ", self=" + self +
                '}';
    }

    /**
     * One ranked user.
     */
    public class Top implements Serializable {

        private String user_id;
        private String username;
        private String avatar;
        /**
         * p_num is a string, so ordering users by count needs parsing first; with plain string
         * comparison "9" sorts after "10".
         */
        private String p_num;

        public String getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getP_num() {
            return p_num;
        }

        @Override
        public String toString() {
            return "Top{" +
                    "user_id='" + user_id + '\'' +
                    ", username='" + username + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", p_num='" + p_num + '\'' +
                    '}';
        }
    }

    /**
     * My own ranking; previousGap is how many flowers I am behind the one before me.
     */
    public class Self implements Serializable {

        private String username;
        private String avatar;
        private String p_num;
        /**
         * ranking is an Integer, unlike the string counts, so it can be null, and unboxing a null
         * ranking into an int throws NullPointerException.
         */
        private Integer ranking;
        /**
         * previousGap is text and is not computed here from ranking or p_num.
         */
        private String previousGap;

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getP_num() {
            return p_num;
        }

        public Integer getRanking() {
            return ranking;
        }

        public String getPreviousGap() {
            return previousGap;
        }

        @Override
        public String toString() {
            return "Self{" +
                    "username='" + username + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", p_num='" + p_num + '\'' +
                    ", ranking=" + ranking +
                    ", previousGap='" + previousGap + '\'' +
                    '}';
        }
    }
}
