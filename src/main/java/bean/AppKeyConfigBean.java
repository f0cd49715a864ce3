/*
 * Serializable value holder for four string ids: white group, black group, square master and music
 * group. The accessors only store and return the fields. toString prints all four in quotes, so a
 * null field shows as 'null'.
 */
package bean;

import java.io.Serializable;

public class AppKeyConfigBean implements Serializable {

    private String white_group_id;//白名单社区ID
    private String black_group_id;//黑名单社区ID
    private String square_group_master_id;//广场管理员id
    /**
     * Has no inline comment, unlike the other fields; like them, it is stored as a String with no
     * checks.
     */
    private String music_group_id;

    public String getWhite_group_id() {
        return white_group_id;
    }

    public void setWhite_group_id(String white_group_id) {
        this.white_group_id = white_group_id;
    }

    public String getBlack_group_id() {
        return black_group_id;
    }

    public void setBlack_group_id(String black_group_id) {
        this.black_group_id = black_group_id;
    }

    public String getSquare_group_master_id() {
        return square_group_master_id;
    }

    public void setSquare_group_master_id(String square_group_master_id) {
        this.square_group_master_id = square_group_master_id;
    }

    public String getMusic_group_id() {
        return music_group_id;
    }

    public void setMusic_group_id(String music_group_id) {
        this.music_group_id = music_group_id;
    }

    @Override
    public String toString() {
        return "AppKeyConfigBean{" +
                "white_group_id='" + white_group_id + '\'' +
                ", black_group_id='" + black_group_id + '\'' +
                ", square_group_master_id='" + square_group_master_id + '\'' +
                ", music_group_id='" + music_group_id + '\'' +
                '}';
    }
}
