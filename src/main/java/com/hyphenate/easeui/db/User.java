/*
 * Maps one tb_user row to an object for ORMLite: id is the generated key and the six String
 * columns hold the values given to the six-argument constructor. UserHelper builds instances with
 * that constructor and copies an existing row's id in through setId, so that an update hits that
 * row. Besides getId, only avatar_url and username can be read back through getters.
 */
package com.hyphenate.easeui.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for tb_user: the signed-in user's profile as last stored by UserHelper, one row per
 * user_id.
 */
@DatabaseTable(tableName = "tb_user")
public class User {

    /**
     * Assigned by the database on create; objects built in code keep 0 here until they are stored
     * or given an id with setId.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "user_id")
    private String user_id;

    @DatabaseField(columnName = "avatar_url")
    private String avatar_url;

    @DatabaseField(columnName = "username")
    private String username;

    @DatabaseField(columnName = "describe")
    private String describe;

    @DatabaseField(columnName = "sex")
    private String sex;

    @DatabaseField(columnName = "mobile")
    private String mobile;

    /**
     * ORMLite needs a no-argument constructor to build objects from query rows.
     */
    public User() {

    }

    public User(String user_id, String avatar_url, String username, String describe, String sex, String mobile) {
        this.user_id = user_id;
        this.avatar_url = avatar_url;
        this.username = username;
        this.describe = describe;
        this.sex = sex;
        this.mobile = mobile;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", user_id='" + user_id + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", username='" + username + '\'' +
                ", describe='" + describe + '\'' +
                ", sex='" + sex + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
