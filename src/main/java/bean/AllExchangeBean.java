package bean;

import java.io.Serializable;

/**
 * A card I have exchanged, with its used and unused counts.
 */
public class AllExchangeBean implements Serializable {

    private String id;
    private String card_id;
    private String card_name;
    private String desc;
    private String logo;
    private String total_num;
    private String used_num;
    private String unused_num;
    private String belong;//offline 线下

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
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

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getUsed_num() {
        return used_num;
    }

    public void setUsed_num(String used_num) {
        this.used_num = used_num;
    }

    public String getUnused_num() {
        return unused_num;
    }

    public void setUnused_num(String unused_num) {
        this.unused_num = unused_num;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    @Override
    public String toString() {
        return "AllExchangeBean{" +
                "id='" + id + '\'' +
                ", card_id='" + card_id + '\'' +
                ", card_name='" + card_name + '\'' +
                ", desc='" + desc + '\'' +
                ", logo='" + logo + '\'' +
                ", total_num='" + total_num + '\'' +
                ", used_num='" + used_num + '\'' +
                ", unused_num='" + unused_num + '\'' +
                ", belong='" + belong + '\'' +
                '}';
    }
}
