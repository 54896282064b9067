/*
 * A checked exception that carries an optional server error code, which stays zero when a
 * constructor without one is used. The nested subclass marks errors whose message can be shown to
 * the user as it is.
 */
package com.telrotro.korean.core;

/**
 * 应用的受检异常。errorCode 为服务器返回的错误码(如 40101、40109、40111、40307),没有时为 0。
 */
public class MEException extends Exception {
    private int errorCode;

    public MEException(String message) {
        super(message);
    }

    public MEException(Throwable cause) {
        // A null cause gives a null message instead of throwing; otherwise the cause's message
        // becomes this exception's message.
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public MEException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 可以直接显示给用户的异常,getErrorInfo() 为提示文字。
     */
    public static class MEUserFriendlyException extends MEException {
        public MEUserFriendlyException(String errorInfo) {
            super(errorInfo);
        }

        public MEUserFriendlyException(Throwable cause) {
            super(cause);
        }

        public MEUserFriendlyException(int errorCode, String errorInfo) {
            super(errorCode, errorInfo);
        }

        public String getErrorInfo() {
            return getMessage();
        }
    }
}
