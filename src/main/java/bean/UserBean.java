/*
 * Wraps one Userinfo object holding the user's basic data; both levels have only getters, so
 * values stay as filled. Userinfo is an inner, non-static class, so each instance holds a hidden
 * reference to an enclosing UserBean.
 */
package bean;

import java.io.Serializable;

/**
 * Login / complete-profile reply.
 */
public class UserBean implements Serializable {

    /**
     * userinfo may be null and getUserinfo returns it unchecked, so callers must test it before
     * reading any field.
     */
    private Userinfo userinfo;

    public Userinfo getUserinfo() {
        return userinfo;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "userinfo=" + userinfo +
                '}';
    }

    /**
     * The user's basic data.
     */
    public class Userinfo implements Serializable {

        private String id;
        private String username;
        private String avatar;
        private String describe;
        private String sex;
        /**
         * mobile is included in Userinfo's toString along with every other field, so logging the
         * object logs the number.
         */
        private String mobile;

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

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        @Override
        public String toString() {
            return "Userinfo{" +
                    "id='" + id + '\'' +
                    ", username='" + username + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", describe='" + describe + '\'' +
                    ", sex='" + sex + '\'' +
                    ", mobile='" + mobile + '\'' +
                    '}';
        }
    }
}
