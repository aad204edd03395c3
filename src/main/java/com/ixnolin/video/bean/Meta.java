package com.ixnolin.video.bean;

/**
 * The paging of a video list: the page sent, the number of pages and of videos.
 */
public class Meta {
    /**
     * There are no setters, so these values stay as the object was built.
     */
    private int currentPage;
    private int pageCount;
    private int totalCount;
    private int perPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPerPage() {
        return perPage;
    }
}
