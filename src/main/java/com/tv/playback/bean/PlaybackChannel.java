/*
 * Holds a catch-up channel's number, name, stream and category ids, and archive length. The weeks
 * list and the playing flag are filled in by the app through their setters.
 */
package com.tv.playback.bean;

import java.util.List;

/**
 * A catch-up channel (get_live_streams); its days of programmes are filled once its guide loads.
 */
public class PlaybackChannel {
    /**
     * Shown as text in the guide's second column by PlaybackItemPresenter.
     */
    private int num;
    private String name;
    private int stream_id;
    private String category_id;
    private int tv_archive_duration;
    /**
     * Null until setWeeks is called, so callers of getWeeks must handle null.
     */
    private List<Week> weeks;
    /**
     * Drives the highlight colour and the playing icon in PlaybackItemPresenter.
     */
    private boolean playing;

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public int getTv_archive_duration() {
        return tv_archive_duration;
    }

    public List<Week> getWeeks() {
        return weeks;
    }

    public void setWeeks(List<Week> weeks) {
        this.weeks = weeks;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
