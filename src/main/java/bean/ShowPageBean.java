/*
 * Holds the text of one landing page as seven read-only strings; nothing in the class formats or
 * checks them.
 */
package bean;

import java.io.Serializable;

/**
 * Landing page of the card exchange book.
 */
public class ShowPageBean implements Serializable {

    private String backgroup_url;
    private String title;
    /**
     * condition, intruduce, explain and note are separate free-text fields that the class never
     * joins.
     */
    private String condition;
    private String intruduce;
    private String explain;
    private String note;
    /**
     * surplus is a string, so any amount held here must be parsed before use and may be null.
     */
    private String surplus;

    public String getBackgroup_url() {
        return backgroup_url;
    }

    public String getTitle() {
        return title;
    }

    public String getCondition() {
        return condition;
    }

    public String getIntruduce() {
        return intruduce;
    }

    public String getExplain() {
        return explain;
    }

    public String getNote() {
        return note;
    }

    public String getSurplus() {
        return surplus;
    }

    @Override
    public String toString() {
        return "ShowPageBean{" +
                "backgroup_url='" + backgroup_url + '\'' +
                ", title='" + title + '\'' +
                ", condition='" + condition + '\'' +
                ", intruduce='" + intruduce + '\'' +
                ", explain='" + explain + '\'' +
                ", note='" + note + '\'' +
                ", surplus='" + surplus + '\'' +
                '}';
    }
}
