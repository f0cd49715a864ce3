/*
 * Serializable record of a channel category: id, name and a list of Second sub-categories. id and
 * name have setters, so a category can also be filled in code. The sub-category list has no setter
 * and stays null unless filled from outside.
 */
package bean;

import java.io.Serializable;
import java.util.List;

/**
 * A channel category with its sub-categories.
 */
public class ChannelBean implements Serializable {

    private String id;
    private String name;
    private List<Second> second;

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

    public List<Second> getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return "ChannelBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", second=" + second +
                '}';
    }

    /**
     * A sub-category.
     */
    public class Second implements Serializable {

        /**
         * Second is a non-static inner class, so each instance holds a hidden reference to its
         * ChannelBean, and serialization writes that too.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "Second{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
