/*
 * A greenDAO entity: each instance is one table row with a key and two colours packed into ints,
 * stored with the image URL.
 */
package com.box.imtv.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** The backdrop colours extracted from one image, kept by the image's URL. */
@Entity
public class PaletteValue {
    /**
     * Stays null until the row is inserted, because greenDAO assigns the autoincremented key on
     * insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String url;
    /**
     * Colours held as single packed int values.
     */
    private int secondDarkRgb;
    private int mostDarkRgb;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getSecondDarkRgb() { return secondDarkRgb; }
    public void setSecondDarkRgb(int secondDarkRgb) { this.secondDarkRgb = secondDarkRgb; }
    public int getMostDarkRgb() { return mostDarkRgb; }
    public void setMostDarkRgb(int mostDarkRgb) { this.mostDarkRgb = mostDarkRgb; }
}
