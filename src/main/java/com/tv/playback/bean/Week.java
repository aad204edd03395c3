/*
 * Holds one day of a channel's guide. The app builds it through setters: the weekday label and
 * date shown by WeekItemPresenter, a time, a stream id, the programme list, and a playing flag.
 */
package com.tv.playback.bean;

import java.util.List;

/**
 * One day of a channel's guide: its weekday name, date and programmes.
 */
public class Week {
    private String week;
    private String date;
    private long time;
    private int stream_id;
    /**
     * Null until setEpgs; each day keeps its own list of programmes.
     */
    private List<Epg> epgs;
    /**
     * Marks the day holding the playing programme; WeekItemPresenter colours the weekday with it.
     */
    private boolean playing;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStream_id(int stream_id) {
        this.stream_id = stream_id;
    }

    public List<Epg> getEpgs() {
        return epgs;
    }

    public void setEpgs(List<Epg> epgs) {
        this.epgs = epgs;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
