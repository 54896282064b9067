/*
 * Fields of the profile answer, named as its keys. Getters expose the open id, nickname, avatar
 * URL and union id; sex has none.
 */
package com.telrotro.korean.wxapi;

/**
 * 微信用户信息(ISNS.getWXUserInfo 的结果)。
 */
public class WXGetUserInfoEntity {
    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
