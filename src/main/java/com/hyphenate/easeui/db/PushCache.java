/*
 * Maps one row of tb_push to fields through ORMLite annotations. ORMLite uses the no-argument
 * constructor when it reads rows. The six-argument constructor builds a new row whose id is
 * generated on insert; the seven-argument one also sets the id.
 */
package com.hyphenate.easeui.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for tb_push: a cached pushed message. PushCacheHelper finds rows by current_time and by avatar_account (the sender id).
 */
@DatabaseTable(tableName = "tb_push")
public class PushCache {

    /**
     * The database assigns this on insert, so an object built with the six-argument constructor
     * holds 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "avatar_account")
    private String avatar_account;

    @DatabaseField(columnName = "username")
    private String username;

    @DatabaseField(columnName = "avatar")
    private String avatar;

    @DatabaseField(columnName = "sex")
    private String sex;

    @DatabaseField(columnName = "sketch")
    private String sketch;

    /**
     * A long, unlike the string create_time of the notice tables, so rows can be matched on it as
     * a number.
     */
    @DatabaseField(columnName = "current_time")
    private long current_time;

    public PushCache() {

    }

    /**
     * Leaves id unset so the generated key is used when the row is created.
     */
    public PushCache(String avatar_account, String username, String avatar, String sex, String sketch, long current_time) {
        this.avatar_account = avatar_account;
        this.username = username;
        this.avatar = avatar;
        this.sex = sex;
        this.sketch = sketch;
        this.current_time = current_time;
    }

    public PushCache(int id, String avatar_account, String username, String avatar, String sex, String sketch, long current_time) {
        this.id = id;
        this.avatar_account = avatar_account;
        this.username = username;
        this.avatar = avatar;
        this.sex = sex;
        this.sketch = sketch;
        this.current_time = current_time;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getSketch() {
        return sketch;
    }

    /**
     * Lists every column, including the ones that have no getter here.
     */
    @Override
    public String toString() {
        return "PushCache{" +
                "id=" + id +
                ", avatar_account='" + avatar_account + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", sketch='" + sketch + '\'' +
                ", current_time=" + current_time +
                '}';
    }
}
