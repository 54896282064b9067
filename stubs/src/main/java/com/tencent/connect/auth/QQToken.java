// Stand-in for the Tencent QQ open SDK's QQToken: the openid and access token of a sign-in.
package com.tencent.connect.auth;

public class QQToken {
    public String openid;
    public String accessToken;
}
