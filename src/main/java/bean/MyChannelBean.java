/*
 * Holds one channel the user created as eight read-only strings; nothing in the class sets them,
 * and toString lists every one.
 */
package bean;

import java.io.Serializable;

/**
 * A channel I created.
 */
public class MyChannelBean implements Serializable {

    private String id;
    private String name;
    private String desc;
    private String logo;
    /**
     * create_time is raw text; the class neither parses it nor checks its format.
     */
    private String create_time;
    /**
     * follow_num and thread_num are strings too, so they must be parsed before any arithmetic.
     */
    private String follow_num;
    private String thread_num;
    /**
     * group_second_type is only stored and printed; this class gives its values no meaning.
     */
    private String group_second_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getLogo() {
        return logo;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public String getThread_num() {
        return thread_num;
    }

    public String getGroup_second_type() {
        return group_second_type;
    }

    @Override
    public String toString() {
        return "MyChannelBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", logo='" + logo + '\'' +
                ", create_time='" + create_time + '\'' +
                ", follow_num='" + follow_num + '\'' +
                ", thread_num='" + thread_num + '\'' +
                ", group_second_type='" + group_second_type + '\'' +
                '}';
    }
}
