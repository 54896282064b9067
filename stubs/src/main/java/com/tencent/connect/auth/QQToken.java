// Stand-in for the Tencent QQ open SDK's QQToken, the sign-in token (never present here).
package com.tencent.connect.auth;

public class QQToken {
}
