/*
 * Holds a catch-up category's id and name, the channels assigned to it, and a playing flag.
 * CategoryItemPresenter uses that flag to colour the name.
 */
package com.tv.playback.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A catch-up category (get_live_categories) with the channels that belong to it.
 */
public class PlaybackCategory {
    private String category_id;
    private String category_name;
    /**
     * Starts as an empty list, so getChannels returns null only after setChannels(null).
     */
    private List<PlaybackChannel> channels = new ArrayList<>();
    /**
     * Set by the app to mark the category holding the playing channel.
     */
    private boolean playing;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public List<PlaybackChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<PlaybackChannel> channels) {
        this.channels = channels;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
