/*
 * Unchecked exception for API failures, built either from a ready message or from a numeric result
 * code that is mapped to a fixed Chinese message.
 */
package com.frame.httputils;

public class ApiException extends RuntimeException {
    /**
     * 未知错误
     */
    public static final int UNKNOWN_ERROR = 100;
    /**
     * 用户不存在
     */
    public static final int USER_NOT_EXIST = 101;
    /**
     * 密码错误
     */
    public static final int WRONG_PASSWORD = 102;


    public ApiException(final String message) {
        super(message);
    }

    public ApiException(final int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    /**
     * Codes other than USER_NOT_EXIST (101) and WRONG_PASSWORD (102), including UNKNOWN_ERROR
     * (100), fall to default and keep the unknown-error text; for example, new ApiException(102)
     * carries the wrong-password message.
     */
    private static String getApiExceptionMessage(int resultCode) {
        String message = "未知错误";
        switch (resultCode) {
            case USER_NOT_EXIST:
                message = "该用户不存在";
                break;

            case WRONG_PASSWORD:
                message = "密码错误";
                break;

            default:
                break;
        }
        return message;
    }

}
