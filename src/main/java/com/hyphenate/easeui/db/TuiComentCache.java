/*
 * Maps one row of the tb_tuicoment table for ORMLite: a generated integer key plus fifteen string
 * columns, each named after its field. TuiComentCacheHelper builds instances with the
 * fifteen-argument constructor and filters rows by the accept_id, thread_id and user_id column
 * names, so renaming those columns breaks its queries. Rows read back are built through the
 * no-argument constructor and filled field by field.
 */
package com.hyphenate.easeui.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * tableName fixes the SQL name, so the table stays tb_tuicoment whatever the class is called.
 */
@DatabaseTable(tableName = "tb_tuicoment")
public class TuiComentCache {

    /**
     * ORMLite assigns id when the row is created; a new object holds 0 until then, and the helper
     * deletes rows by this value.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Column used by searchPushs, searchAllPush and deletePush in TuiComentCacheHelper.
     */
    @DatabaseField(columnName = "user_id")
    private String user_id;

    @DatabaseField(columnName = "username")
    private String username;


    @DatabaseField(columnName = "avatar")
    private String avatar;

    @DatabaseField(columnName = "sex")
    private String sex;


    @DatabaseField(columnName = "create_time")
    private String create_time;

    /**
     * Column counted by TuiComentCacheHelper.searchPush.
     */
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

    @DatabaseField(columnName = "coment_id")
    private String coment_id;

    @DatabaseField(columnName = "coment_conent")
    private String coment_conent;

    @DatabaseField(columnName = "coment_image_url")
    private String coment_image_url;

    public String getAccept_id() {
        return accept_id;
    }

    public void setAccept_id(String accept_id) {
        this.accept_id = accept_id;
    }

    /**
     * Declared after its accessors but mapped like any other field; queryListUser filters on it.
     */
    @DatabaseField(columnName = "accept_id")
    private String accept_id;


    public String getComent_id() {
        return coment_id;
    }

    public void setComent_id(String coment_id) {
        this.coment_id = coment_id;
    }

    public String getAnonymos() {
        return anonymos;
    }

    public void setAnonymos(String anonymos) {
        this.anonymos = anonymos;
    }

    /**
     * Set from the fourteenth constructor argument, just before accept_id.
     */
    @DatabaseField(columnName = "anonymos")
    private String anonymos;

    /**
     * No-argument constructor that ORMLite uses to build objects when reading rows.
     */
    public TuiComentCache() {

    }

    /**
     * Arguments follow the column order except that anonymos comes before accept_id at the end;
     * callers pass all fifteen strings positionally, so two swapped arguments still compile and
     * land in the wrong columns.
     */
    public TuiComentCache(String user_id, String username, String avatar, String sex, String create_time, String thread_id, String sketch, String type, String video_url, String image_url, String coment_id, String coment_conent, String coment_image_url, String anonymos, String accept_id) {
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
        this.coment_id = coment_id;
        this.coment_conent = coment_conent;
        this.coment_image_url = coment_image_url;
        this.anonymos = anonymos;
        this.accept_id = accept_id;
    }

    /**
     * Returns the generated key, which the helper's deletePush uses to remove a row.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getThread_id() {
        return thread_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public String getSketch() {
        return sketch;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getComent_conent() {
        return coment_conent;
    }

    public void setComent_conent(String coment_conent) {
        this.coment_conent = coment_conent;
    }

    public String getComent_image_url() {
        return coment_image_url;
    }

    public void setComent_image_url(String coment_image_url) {
        this.coment_image_url = coment_image_url;
    }

    /**
     * Lists every field, including id; the helper logs whole query results through this.
     */
    @Override
    public String toString() {
        return "TuiComentCache{" +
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
                ", coment_id='" + coment_id + '\'' +
                ", coment_conent='" + coment_conent + '\'' +
                ", coment_image_url='" + coment_image_url + '\'' +
                ", anonymos='" + anonymos + '\'' +
                ", accept_id='" + accept_id + '\'' +
                '}';
    }
}
