package com.box.imtv.bean;

/**
 * An advertisement slot of the app.
 */
public class AD {
}
