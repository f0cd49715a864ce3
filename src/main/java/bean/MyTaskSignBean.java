/*
 * Serializable wrapper around a single Top summary. Its fields match the Top in MyTaskBean, but it
 * is a separate class, so the two are not interchangeable. Top is a non-static inner class, so it
 * needs an enclosing MyTaskSignBean to be created and is serialized together with it. All values
 * are Strings.
 */
package bean;

import java.io.Serializable;

public class MyTaskSignBean implements Serializable {

    private Top top;

    public Top getTop() {
        return top;
    }

    public void setTop(Top top) {
        this.top = top;
    }


    /**
     * Only Top overrides toString; the outer bean prints in Object's default form.
     */
    public class Top implements Serializable {

        private String avatar;//头像
        private String integralAll;//总积分
        private String done_rate;//当前完成率

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIntegralAll() {
            return integralAll;
        }

        public void setIntegralAll(String integralAll) {
            this.integralAll = integralAll;
        }

        public String getDone_rate() {
            return done_rate;
        }

        public void setDone_rate(String done_rate) {
            this.done_rate = done_rate;
        }

        public String getIntegral_true() {
            return integral_true;
        }

        public void setIntegral_true(String integral_true) {
            this.integral_true = integral_true;
        }

        public String getIntegral_false() {
            return integral_false;
        }

        public void setIntegral_false(String integral_false) {
            this.integral_false = integral_false;
        }

        /**
         * Declared below their accessors; field position has no effect on access.
         */
        private String integral_true;
        private String integral_false;

        @Override
        public String toString() {
            return "Top{" +
                    "avatar='" + avatar + '\'' +
                    ", integralAll='" + integralAll + '\'' +
                    ", done_rate='" + done_rate + '\'' +
                    ", integral_true='" + integral_true + '\'' +
                    ", integral_false='" + integral_false + '\'' +
                    '}';
        }
    }
}
