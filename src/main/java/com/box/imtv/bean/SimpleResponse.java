/*
 * A payload-free answer that can be turned into an LzyResponse<Void> whose data stays null.
 */
package com.box.imtv.bean;

/**
 * An answer without payload.
 */
public class SimpleResponse {
    public int code;
    public String msg;

    public LzyResponse<Void> toLzyResponse() {
        LzyResponse<Void> response = new LzyResponse<>();
        response.code = code;
        response.msg = msg;
        return response;
    }
}
