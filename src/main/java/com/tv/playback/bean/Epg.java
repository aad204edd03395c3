/*
 * Holds one guide entry under the field names of the server's answer. The timestamps are kept as
 * decimal strings, and the playing flag is set by the app rather than the server. compareTo parses
 * both start timestamps on every call.
 */
package com.tv.playback.bean;

/**
 * One programme of a channel's guide, as get_simple_data_table lists it (times in seconds).
 * Programmes sort by their start.
 */
public class Epg implements Comparable<Epg> {
    private String title;
    private String description;
    private String start;
    /**
     * Seconds, as a string. EpgItemPresenter multiplies the value by 1000 to build a Date.
     */
    private String start_timestamp;
    private String stop_timestamp;
    private String channel_id;
    /**
     * A value of 1 means an archive exists; any other value dims the row in EpgItemPresenter.
     */
    private int has_archive;
    /**
     * Not in the server data; the setter marks the programme now playing so the presenters can
     * highlight it.
     */
    private boolean playing;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart() {
        return start;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getStop_timestamp() {
        return stop_timestamp;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public int getHas_archive() {
        return has_archive;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public int compareTo(Epg other) {
        // Example: "3600" against "7200" gives a negative result, so the earlier programme sorts
        // first. A null or non-numeric start_timestamp on either side throws NumberFormatException
        // and aborts the sort.
        return Long.compare(Long.parseLong(start_timestamp), Long.parseLong(other.start_timestamp));
    }
}
