package com.ixnolin.video.bean;

import java.util.List;

/**
 * One page of the videos of a category (cid), with its paging.
 */
public class Cid {
    private int cid;
    private Meta _meta;
    /**
     * Null when the answer holds no items; this class never supplies an empty list.
     */
    private List<Video> items;

    public int getCid() {
        return cid;
    }

    public Meta get_meta() {
        return _meta;
    }

    public List<Video> getItems() {
        return items;
    }
}
