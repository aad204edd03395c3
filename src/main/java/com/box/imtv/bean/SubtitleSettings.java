package com.box.imtv.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** The subtitle time offset (ms) kept for one video id. */
@Entity
public class SubtitleSettings {
    /**
     * The video id is the key, so each video has one row and one offset.
     */
    @Id
    private String id;
    /**
     * In milliseconds; 0 for a row that was never set.
     */
    private long timeOffset;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public long getTimeOffset() { return timeOffset; }
    public void setTimeOffset(long timeOffset) { this.timeOffset = timeOffset; }
}
