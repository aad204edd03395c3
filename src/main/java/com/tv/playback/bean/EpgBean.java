package com.tv.playback.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of get_simple_data_table: a channel's programmes.
 */
public class EpgBean {
    /**
     * This starts empty, so until a reply fills it callers get an empty list, not null.
     */
    private List<Epg> epg_listings = new ArrayList<>();

    public List<Epg> getEpg_listings() {
        return epg_listings;
    }
}
