/*
 * Plain holder for a recommended video: its vod_id, vod_big, Chinese and English names, the
 * captions and multitrack flags, and vod_type. Only the first four fields have getters here.
 */
package com.ixnolin.video.bean;

/**
 * A video recommended on the detail screen.
 */
public class Recommend {
    /**
     * An int here, while the Favorites and History keys are Long.
     */
    private int vod_id;
    private String vod_big;
    private String vod_name;
    private String vod_name_en;
    private boolean vod_captions;
    private boolean vod_multitrack;
    private String vod_type;

    public int getVod_id() {
        return vod_id;
    }

    public void setVod_id(int vod_id) {
        this.vod_id = vod_id;
    }

    public String getVod_big() {
        return vod_big;
    }

    public void setVod_big(String vod_big) {
        this.vod_big = vod_big;
    }

    public String getVod_name() {
        return vod_name;
    }

    public void setVod_name(String vod_name) {
        this.vod_name = vod_name;
    }

    public String getVod_name_en() {
        return vod_name_en;
    }

    public void setVod_name_en(String vod_name_en) {
        this.vod_name_en = vod_name_en;
    }

    public void setVod_captions(boolean vod_captions) {
        this.vod_captions = vod_captions;
    }

    public void setVod_multitrack(boolean vod_multitrack) {
        this.vod_multitrack = vod_multitrack;
    }

    public void setVod_type(String vod_type) {
        this.vod_type = vod_type;
    }
}
