/*
 * Holds the two result codes that OkResponse compares a server's resultCode against.
 */
package com.fenvarex.fm.oknet;

public class OkErrorCode {
    /**
     * 请求错误
     */
    public static final int OK_ERROR = 0;

    /**
     * 请求成功
     */
    public static final int OK_SUCCESS = 1;
}
