/*
 * Serializable data for a task screen: a Top summary plus a list of TaskList entries. Both nested
 * classes are non-static inner classes, so each instance holds a reference to an enclosing
 * MyTaskBean. Java serialization of either one therefore writes that bean too. Every value,
 * including rates, scores and the done flag, is kept as a String for callers to parse.
 */
package bean;

import java.io.Serializable;
import java.util.List;

public class MyTaskBean implements Serializable {

    private Top top;
    /**
     * Stays null until setList is called; nothing here creates an empty list.
     */
    private List<TaskList> list;

    public Top getTop() {
        return top;
    }

    public void setTop(Top top) {
        this.top = top;
    }

    public List<TaskList> getList() {
        return list;
    }

    public void setList(List<TaskList> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // TaskList does not override toString, so list entries print in Object's default
        // class@hash form.
        return "MyTaskBean{" +
                "top=" + top +
                ", list=" + list +
                '}';
    }


    /**
     * Because it is non-static, a Top can only be created through an existing MyTaskBean, as in
     * outer.new Top().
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
         * Declared below their accessors; in Java a field's position does not affect access to it.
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

    /**
     * Also non-static, so the same enclosing-instance rule applies; it has no toString of its own.
     */
    public class TaskList implements Serializable {

        private String id;//任务id
        private String name;//名称
        private String desc;//描述
        private String logo;//LOGO
        /**
         * Stored as a String, so callers compare its text rather than test a boolean.
         */
        private String is_done;//是否完成
        private String done_rate;//当前完成率
        private String value;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getIs_done() {
            return is_done;
        }

        public void setIs_done(String is_done) {
            this.is_done = is_done;
        }

        public String getDone_rate() {
            return done_rate;
        }

        public void setDone_rate(String done_rate) {
            this.done_rate = done_rate;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
