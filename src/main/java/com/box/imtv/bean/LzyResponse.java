package com.box.imtv.bean;

/**
 * An answer with a code, a message and a payload.
 */
public class LzyResponse<T> {
    /**
     * Same shape as Header, but without etag.
     */
    public int code;
    public String msg;
    public T data;
}
