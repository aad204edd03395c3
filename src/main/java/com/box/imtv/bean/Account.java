package com.box.imtv.bean;

/**
 * The logged-in account: its session token, the user's id and the catch-up service's user name
 * and password.
 */
public class Account {
    public String token;
    /**
     * Above zero means the device is bound to a user; this starts the trial.
     */
    public long user_id;
    public String username;
    public String password;
}
