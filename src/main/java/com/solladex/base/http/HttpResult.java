package com.solladex.base.http;

/** The server's envelope: code 0 is success, otherwise msg says what went wrong. */
public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;
}
