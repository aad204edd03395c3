package com.box.imtv.bean;

/**
 * The API's answer: code 0 is success (2: nothing changed since the etag sent), msg the server's
 * message, data the payload, etag the version of the data.
 */
public class Header<T> {
    public int code;
    public String msg;
    /**
     * May be null even with code 0, so callers check it.
     */
    public T data;
    public String etag;
}
