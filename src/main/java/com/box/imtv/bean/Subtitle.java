package com.box.imtv.bean;

/**
 * A subtitle file of a video: where it is, its language and its title.
 */
public class Subtitle implements java.io.Serializable {
    /**
     * No setters or constructor arguments, so the fields stay null unless filled by reflection.
     */
    private String path;
    private String language;
    private String title;

    public String getPath() {
        return path;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }
}
