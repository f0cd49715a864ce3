/*
 * Maps one row of tb_tuifollow through ORMLite annotations. ORMLite uses the no-argument
 * constructor when it reads rows. The six-argument constructor builds a new notice whose id is
 * generated on insert, and it takes anonymos from the caller instead of fixing it as
 * TuiCollectCache does.
 */
package com.hyphenate.easeui.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for tb_tuifollow: a cached "X followed me" notice, listed by accept_id (the user who was followed).
 */
@DatabaseTable(tableName = "tb_tuifollow")
public class TuiFollowCache {

    /**
     * Generated by the database on insert; it has no getter and appears only in toString.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "user_id")
    private String user_id;

    @DatabaseField(columnName = "username")
    private String username;

    @DatabaseField(columnName = "avatar")
    private String avatar;

    @DatabaseField(columnName = "create_time")
    private String create_time;

    /**
     * Stored exactly as the caller passes it.
     */
    @DatabaseField(columnName = "anonymos")
    private String anonymos;

    /**
     * Has no getter; it is only written by the constructor and read when rows are queried.
     */
    @DatabaseField(columnName = "accept_id")
    private String accept_id;

    /**
     * Needed by ORMLite to build instances when reading rows.
     */
    public TuiFollowCache() {

    }

    public TuiFollowCache(String user_id, String username, String avatar, String create_time, String anonymos, String accept_id) {
        this.user_id = user_id;
        this.username = username;
        this.avatar = avatar;
        this.create_time = create_time;
        this.anonymos = anonymos;
        this.accept_id = accept_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAnonymos() {
        return anonymos;
    }

    @Override
    public String toString() {
        return "TuiFollowCache{" +
                "id=" + id +
                ", user_id='" + user_id + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", create_time='" + create_time + '\'' +
                ", anonymos='" + anonymos + '\'' +
                ", accept_id='" + accept_id + '\'' +
                '}';
    }
}
