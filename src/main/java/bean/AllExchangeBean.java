/*
 * Serializable record of one exchanged card: identifiers, display text, logo, three counts kept as
 * strings, and belong. It has getters only, plus a toString that lists every field.
 */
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
    /**
     * The counts are strings, so callers must parse them before arithmetic; Integer.parseInt
     * throws NumberFormatException on a null or non-numeric value.
     */
    private String total_num;
    private String used_num;
    private String unused_num;
    /**
     * belong is a plain string and nothing in this class checks its value.
     */
    private String belong;//offline 线下

    public String getId() {
        return id;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getDesc() {
        return desc;
    }

    public String getLogo() {
        return logo;
    }

    public String getTotal_num() {
        return total_num;
    }

    public String getUsed_num() {
        return used_num;
    }

    public String getUnused_num() {
        return unused_num;
    }

    public String getBelong() {
        return belong;
    }

    /**
     * Each value is quoted as it stands, so a missing field prints as 'null'.
     */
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
