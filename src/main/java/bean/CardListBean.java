package bean;

import java.io.Serializable;

/**
 * A card that can be exchanged for points.
 */
public class CardListBean implements Serializable {

    private String id;
    private String name;
    private String desc;
    private String logo;
    private String pay_score;
    private String belong;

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

    public String getPay_score() {
        return pay_score;
    }

    public void setPay_score(String pay_score) {
        this.pay_score = pay_score;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    @Override
    public String toString() {
        return "CardListBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", logo='" + logo + '\'' +
                ", pay_score='" + pay_score + '\'' +
                ", belong='" + belong + '\'' +
                '}';
    }
}
