package com.ixnolin.video.bean;

/**
 * The last row of a tab: back to top, "more" and the bottom hint. The id tells which screen
 * "more" opens: -2 live TV, -3 catch-up, any other the category's more-videos screen.
 */
public class Footer {
    private final VideoBean videoBean;
    private final int id;

    public Footer(VideoBean videoBean) {
        // Id 0 is neither -2 nor -3, so "more" opens the category's more-videos screen.
        this(videoBean, 0);
    }

    public Footer(VideoBean videoBean, int id) {
        this.videoBean = videoBean;
        this.id = id;
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }

    public int getId() {
        return id;
    }
}
