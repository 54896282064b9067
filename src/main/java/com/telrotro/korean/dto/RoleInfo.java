package com.telrotro.korean.dto;

/**
 * A role of a dubbing show; thumbnail is the JSON text of the size -> URL map.
 */
public class RoleInfo {
    private int id;
    private int gender;
    private String role_name;
    private String thumbnail;

    public void setId(int id) {
        this.id = id;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
