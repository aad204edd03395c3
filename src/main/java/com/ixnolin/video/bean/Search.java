package com.ixnolin.video.bean;

import java.util.List;

/**
 * One page of a filtered or searched video list.
 */
public class Search {
    /**
     * Neither field has a setter; both stay null until filled, and the getters return the lists
     * themselves.
     */
    private List<Vod> vod_data;
    private Meta vod_page;

    public List<Vod> getVod_data() {
        return vod_data;
    }

    public Meta getVod_page() {
        return vod_page;
    }
}
