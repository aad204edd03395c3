/*
 * greenDAO entity for a favourite title. The two-argument constructor snapshots a Video's id, both
 * names, two image fields, type, the given live flag and the current time in milliseconds. The
 * no-argument constructor lets the database rebuild a row.
 */
package com.ixnolin.video.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A favourite title, keyed by its video id, with what the history screen shows of it. */
@Entity
public class Favorites {
    /**
     * Not autoincrement: the key is always the video id, so a second favourite of the same video
     * maps to the same row key.
     */
    @Id
    private Long id;
    private String title;
    private String eTitle;
    private String sid;
    private String pic;
    private String vod_type;
    private boolean live;
    private long date;

    /**
     * vod_big is stored as sid and vod_bak as pic.
     */
    public Favorites(Video video, boolean live) {
        this.id = video.getVod_id();
        this.title = video.getVod_name();
        this.eTitle = video.getVod_name_en();
        this.sid = video.getVod_big();
        this.pic = video.getVod_bak();
        this.vod_type = video.getVod_type();
        this.live = live;
        // Set at construction only; a row loaded from the database keeps its stored value.
        this.date = System.currentTimeMillis();
    }

    public Favorites() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getETitle() { return eTitle; }
    public void setETitle(String eTitle) { this.eTitle = eTitle; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getVod_type() { return vod_type; }
    public void setVod_type(String vod_type) { this.vod_type = vod_type; }
    public boolean getLive() { return live; }
    public void setLive(boolean live) { this.live = live; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
}
