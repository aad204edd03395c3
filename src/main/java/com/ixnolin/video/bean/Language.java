/*
 * Plain holder for one entry of the language list: a display name, a language and country pair,
 * and a selected flag held only in memory.
 */
package com.ixnolin.video.bean;

/**
 * A row of the language list.
 */
public class Language {
    private String name;
    private String language;
    private String country;
    /**
     * Kept per object; this class does not enforce a single selection across the list.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
