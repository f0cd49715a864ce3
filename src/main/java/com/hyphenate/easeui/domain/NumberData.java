/*
 * Holds one chat-room member's id, name, avatar, sex and position for reading only. The class has
 * no setters and no constructor that takes values, so the private fields can only be filled by
 * reflection, for example by a JSON library. Being Serializable lets instances be put into a
 * Bundle or an Intent extra.
 */
package com.hyphenate.easeui.domain;

import java.io.Serializable;

/**
 * A member of a chat room.
 */
public class NumberData implements Serializable {

    private String id;
    private String username;
    private String avatar;
    private String sex;
    /**
     * Latitude and longitude are kept as text, so callers must parse them before doing any
     * arithmetic.
     */
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return "NumberData{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                '}';
    }
}
