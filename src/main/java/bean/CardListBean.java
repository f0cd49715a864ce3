/*
 * Serializable record of one card offered for exchange: id, name, description, logo, price in
 * points and belong. It is read-only through getters, with a toString listing every field.
 */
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
    /**
     * The point price is a string; parse it before comparing or doing arithmetic, since
     * Integer.parseInt throws NumberFormatException on a non-numeric value.
     */
    private String pay_score;
    private String belong;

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

    public String getPay_score() {
        return pay_score;
    }

    public String getBelong() {
        return belong;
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
