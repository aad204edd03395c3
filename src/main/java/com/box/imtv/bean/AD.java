package com.box.imtv.bean;

/**
 * An advertisement slot of the app: the notice text of a scrolling ad, the image of the others.
 */
public class AD {
    public String content;
    public String img;

    /**
     * Fields never set stay null.
     */
    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }
}
