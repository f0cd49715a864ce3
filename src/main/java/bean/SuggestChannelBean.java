/*
 * Holds one followed channel as fourteen string fields, each with a setter, so an instance can be
 * built field by field as well as read back. toString writes every field in a fixed order as
 * name='value' pairs. Because is_group_master starts as "0", that pair shows 0 rather than null
 * unless it is set to null explicitly.
 */
package bean;

import java.io.Serializable;

/**
 * A channel I follow. The cache of CaegoryFragment stores a list's toString and reads it
 * back as JSON, so toString must keep all fourteen fields in this form.
 */
public class SuggestChannelBean implements Serializable {

    private String id;
    private String name;
    private String group_type_id;
    private String local;
    private String area_num;
    private String lng;
    private String lat;
    private String create_time;
    private String desc;
    private String logo;
    private String user_id;
    private String follow_num;
    private String thread_num;
    /**
     * Starts as the string "0", so an object whose master flag was never set reports "0" and not
     * null; calling setIs_group_master(null) still makes it null.
     */
    private String is_group_master = "0";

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

    /**
     * group_type_id, local, area_num, lng, lat, create_time, user_id and thread_num have setters
     * but no getters, so their values can be seen only through toString.
     */
    public void setGroup_type_id(String group_type_id) {
        this.group_type_id = group_type_id;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setArea_num(String area_num) {
        this.area_num = area_num;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public void setThread_num(String thread_num) {
        this.thread_num = thread_num;
    }

    public String getIs_group_master() {
        return is_group_master;
    }

    public void setIs_group_master(String is_group_master) {
        this.is_group_master = is_group_master;
    }

    @Override
    public String toString() {
        // Keep the field order, the quotes around each value and all fourteen names in step with
        // the fields, because this exact text is what the class comment says is stored and read
        // back.
        return "SuggestChannelBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", group_type_id='" + group_type_id + '\'' +
                ", local='" + local + '\'' +
                ", area_num='" + area_num + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", create_time='" + create_time + '\'' +
                ", desc='" + desc + '\'' +
                ", logo='" + logo + '\'' +
                ", user_id='" + user_id + '\'' +
                ", follow_num='" + follow_num + '\'' +
                ", thread_num='" + thread_num + '\'' +
                ", is_group_master='" + is_group_master + '\'' +
                '}';
    }
}
