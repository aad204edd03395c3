package com.box.imtv.bean.tmdb;

/**
 * A movie or show of a TMDB multi search.
 */
public class Multi {
    private String title;
    private String original_title;
    /**
     * A relative path; TmdbUtils.appendUrl makes it a full address.
     */
    private String poster_path;

    public String getTitle() {
        return title;
    }

    public String getOriginal_title() {
        return original_title;
    }

    public String getPoster_path() {
        return poster_path;
    }
}
