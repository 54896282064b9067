/*
 * Fields of the token answer, named as its keys. Only the access token and the open id have
 * getters; fetchUserInfo uses both to ask for the profile.
 */
package com.telrotro.korean.wxapi;

/**
 * 微信授权码换来的 access token(ISNS.getWXToken 的结果)。
 */
public class WXGetTokenEntity {
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
