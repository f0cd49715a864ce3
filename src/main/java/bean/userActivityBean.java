/*
 * Holds one activity log entry as read-only text plus a status and a feedback flag; only those two
 * have setters, so they can be changed in place.
 */
package bean;

import java.io.Serializable;

/**
 * One entry of my activity (consumption) log.
 */
public class userActivityBean implements Serializable {

    private String activity_log_id;
    private String desc;
    private String create_time;
    private String status;
    private String address;
    /**
     * A primitive boolean, so an entry counts as having no feedback until setFeedback(true) is
     * called.
     */
    private boolean feedback;

    public String getActivity_log_id() {
        return activity_log_id;
    }

    public String getDesc() {
        return desc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is free text, and this setter accepts any value, including null, without a check.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public boolean getFeedback() {
        return feedback;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    @Override
    public String toString() {
        return "userActivityBean{" +
                "activity_log_id='" + activity_log_id + '\'' +
                ", desc='" + desc + '\'' +
                ", create_time='" + create_time + '\'' +
                ", status='" + status + '\'' +
                ", address='" + address + '\'' +
                ", feedback=" + feedback +
                '}';
    }
}
