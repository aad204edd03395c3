/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): an external
 * subtitle file (path or URL) with its type, language and label.
 */
package com.kk.taurus.playerbase.entity;

public class TimedTextSource {
    private final String path;
    private final String mimeType;
    private String language;
    private String lable;

    public TimedTextSource(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }
}
