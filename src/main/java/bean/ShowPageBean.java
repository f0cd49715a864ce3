package bean;

import java.io.Serializable;

/**
 * Landing page of the card exchange book.
 */
public class ShowPageBean implements Serializable {

    private String backgroup_url;
    private String title;
    private String condition;
    private String intruduce;
    private String explain;
    private String note;
    private String surplus;

    public String getBackgroup_url() {
        return backgroup_url;
    }

    public void setBackgroup_url(String backgroup_url) {
        this.backgroup_url = backgroup_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getIntruduce() {
        return intruduce;
    }

    public void setIntruduce(String intruduce) {
        this.intruduce = intruduce;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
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
