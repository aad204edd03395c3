package com.ixnolin.video.bean;

import java.util.ArrayList;

/**
 * A series with its videos, as /getIndexDataByCateId answers for a series id.
 */
public class SeriesDetail extends Series {
    /**
     * Null until filled; the getter returns this list itself, not a copy.
     */
    private ArrayList<Vod> index_sub_vod;

    public ArrayList<Vod> getIndex_sub_vod() {
        return index_sub_vod;
    }
}
