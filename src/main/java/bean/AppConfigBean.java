/*
 * Serializable holder of two string ids, square_group_id and square_group_master_id, with plain
 * accessors and a toString that prints both values in quotes.
 */
package bean;

import java.io.Serializable;

public class AppConfigBean implements Serializable {
    private String square_group_id;//广场Id
    /**
     * Kept as a String like the group id; this class does no parsing or validation.
     */
    private String square_group_master_id;

    public String getSquare_group_id() {
        return square_group_id;
    }

    public void setSquare_group_id(String square_group_id) {
        this.square_group_id = square_group_id;
    }

    public String getSquare_group_master_id() {
        return square_group_master_id;
    }

    public void setSquare_group_master_id(String square_group_master_id) {
        this.square_group_master_id = square_group_master_id;
    }

    @Override
    public String toString() {
        return "AppConfigBean{" +
                "square_group_id='" + square_group_id + '\'' +
                ", square_group_master_id='" + square_group_master_id + '\'' +
                '}';
    }
}
