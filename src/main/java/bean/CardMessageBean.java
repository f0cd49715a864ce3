/*
 * Serializable record for the recharge page: the card id, the unused count, the share value and a
 * list of Item records. Only the unused count has a setter, so it is the one value that can change
 * after the object is filled. toString includes the list, which prints each Item.
 */
package bean;

import java.io.Serializable;
import java.util.List;

/**
 * Phone-card recharge page: my card, its unused count and the recharge records.
 */
public class CardMessageBean implements Serializable {

    private String card_id;
    private String unused_num;
    private String share_value;
    private List<Item> list;

    public String getCard_id() {
        return card_id;
    }

    public String getUnused_num() {
        return unused_num;
    }

    /**
     * Stores the string as given; e.g. after one use, "3" would be replaced by String.valueOf(3 -
     * 1), that is "2".
     */
    public void setUnused_num(String unused_num) {
        this.unused_num = unused_num;
    }

    public String getShare_value() {
        return share_value;
    }

    public List<Item> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "CardMessageBean{" +
                "card_id='" + card_id + '\'' +
                ", unused_num='" + unused_num + '\'' +
                ", share_value='" + share_value + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * One recharge record.
     */
    public class Item implements Serializable {

        /**
         * Item is a non-static inner class, so serializing one also writes its enclosing
         * CardMessageBean, which must stay Serializable.
         */
        private String username;
        private String desc;
        private String create_time;

        public String getUsername() {
            return username;
        }

        public String getDesc() {
            return desc;
        }

        public String getCreate_time() {
            return create_time;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "username='" + username + '\'' +
                    ", desc='" + desc + '\'' +
                    ", create_time='" + create_time + '\'' +
                    '}';
        }
    }
}
