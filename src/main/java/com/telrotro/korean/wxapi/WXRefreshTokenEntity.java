/*
 * Fields of a refreshed-token answer, named as its keys; none of them has a getter.
 */
package com.telrotro.korean.wxapi;

/**
 * 刷新后的微信 access token(ISNS.refreshWXToken 的结果)。
 */
public class WXRefreshTokenEntity {
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
}
