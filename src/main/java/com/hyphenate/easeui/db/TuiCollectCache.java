/*
 * Maps one row of tb_tuicollect through ORMLite annotations. The columnName strings tie each field
 * to a stored column, so changing one stops existing rows from mapping to that field. The
 * no-argument constructor is for ORMLite when it reads rows. The twelve-argument constructor
 * builds a new notice; it takes no anonymos value and no id, and the id is generated on insert.
 * Only some fields have getters, and toString prints every column.
 */
package com.hyphenate.easeui.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for tb_tuicollect: a cached "X collected my post" notice, listed by accept_id.
 */
@DatabaseTable(tableName = "tb_tuicollect")
public class TuiCollectCache {

    /**
     * Assigned by the database on insert; 0 in an object that has not been stored yet.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "user_id")
    private String user_id;

    @DatabaseField(columnName = "username")
    private String username;

    @DatabaseField(columnName = "avatar")
    private String avatar;

    @DatabaseField(columnName = "sex")
    private String sex;

    /**
     * Kept as a string as received, unlike PushCache's numeric current_time.
     */
    @DatabaseField(columnName = "create_time")
    private String create_time;

    @DatabaseField(columnName = "thread_id")
    private String thread_id;

    @DatabaseField(columnName = "sketch")
    private String sketch;

    @DatabaseField(columnName = "type")
    private String type;

    @DatabaseField(columnName = "video_url")
    private String video_url;

    @DatabaseField(columnName = "image_url")
    private String image_url;

    @DatabaseField(columnName = "accept_id")
    private String accept_id;

    /**
     * The column name is spelled exactly as stored; matching rows depends on this string, not on
     * the field name.
     */
    @DatabaseField(columnName = "accept_conent")
    private String accept_conent;

    /**
     * Not a constructor parameter. A row read back carries whatever value was stored.
     */
    @DatabaseField(columnName = "anonymos")
    private String anonymos;

    /**
     * Needed by ORMLite to build instances when reading rows.
     */
    public TuiCollectCache() {

    }

    /**
     * Stores every argument as given; none of them is checked or converted.
     */
    public TuiCollectCache(String user_id, String username, String avatar, String sex, String create_time, String thread_id, String sketch, String type, String video_url, String image_url, String accept_id, String accept_conent) {
        this.user_id = user_id;
        this.username = username;
        this.avatar = avatar;
        this.sex = sex;
        this.create_time = create_time;
        this.thread_id = thread_id;
        this.sketch = sketch;
        this.type = type;
        this.video_url = video_url;
        this.image_url = image_url;
        this.accept_id = accept_id;
        this.accept_conent = accept_conent;
        this.anonymos = "0"; // the notice names no board: read as the real-name one, as CollectNoticeHolder does for any flag but "1"
    }

    public int getId() {
        return id;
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

    public String getThread_id() {
        return thread_id;
    }

    public String getSketch() {
        return sketch;
    }

    public String getImage_url() {
        return image_url;
    }

    /**
     * Returns "0" for any notice built with the twelve-argument constructor.
     */
    public String getAnonymos() {
        return anonymos;
    }

    @Override
    public String toString() {
        return "TuiCollectCache{" +
                "id=" + id +
                ", user_id='" + user_id + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", create_time='" + create_time + '\'' +
                ", thread_id='" + thread_id + '\'' +
                ", sketch='" + sketch + '\'' +
                ", type='" + type + '\'' +
                ", video_url='" + video_url + '\'' +
                ", image_url='" + image_url + '\'' +
                ", accept_id='" + accept_id + '\'' +
                ", accept_conent='" + accept_conent + '\'' +
                ", anonymos='" + anonymos + '\'' +
                '}';
    }
}
