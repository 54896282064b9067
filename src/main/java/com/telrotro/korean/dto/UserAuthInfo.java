/*
 * A mutable credential record holding account fields, the server token, third-party sign-in
 * fields, the profile photos and a guest flag. Most fields have both a getter and a setter. The
 * three photo sizes and approve are set-only, so nothing in this class reads them back.
 */
package com.telrotro.korean.dto;

/**
 * Credentials of the signed-in user, kept as Gson JSON in the "user_auth" preference. A user
 * signs in with email + password, or with a third-party remote_token of the given type (indent
 * holds the platform's second value: openid, idstr or unionid).
 */
public class UserAuthInfo {
    private int id;
    private String name;
    private String email;
    private String password;
    /**
     * The token is held apart from remote_token, which belongs to the third-party platform named
     * by type.
     */
    private String token;
    private String remote_token;
    /**
     * With email sign-in, type and remote_token can both remain null; the class has no check tying
     * either one to the sign-in method.
     */
    private String type;
    private String indent;
    /**
     * The three photo sizes have setters but no getters.
     */
    private String photo_s;
    private String photo_m;
    private String photo_l;
    private int approve;
    /**
     * guest defaults to false, so an object built without setGuest counts as a full account.
     */
    private boolean guest;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRemote_token() {
        return remote_token;
    }

    public void setRemote_token(String remote_token) {
        this.remote_token = remote_token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIndent() {
        return indent;
    }

    public void setIndent(String indent) {
        this.indent = indent;
    }

    public void setPhoto_s(String photo_s) {
        this.photo_s = photo_s;
    }

    public void setPhoto_m(String photo_m) {
        this.photo_m = photo_m;
    }

    public void setPhoto_l(String photo_l) {
        this.photo_l = photo_l;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }
}
