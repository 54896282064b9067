/*
 * A checked exception that carries only the server's message text.
 */
package com.telrotro.net;

/**
 * 服务器拒绝了请求(返回了错误码),getMessage() 为服务器给出的提示文字。
 */
public class ResponseResultException extends Exception {
    public ResponseResultException(String message) {
        super(message);
    }
}
