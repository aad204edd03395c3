package com.box.imtv.bean;

/**
 * A problem report on a video, sent as JSON in the data parameter of /feedBack.
 */
public class Feedback {
    /**
     * With no getters the object is only filled and serialized. Its field names become the JSON
     * keys.
     */
    private int video_id;
    private String error_content;
    private String error_type;
    private int episodes;
    private String client_language;

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public void setError_content(String error_content) {
        this.error_content = error_content;
    }

    public void setError_type(String error_type) {
        this.error_type = error_type;
    }

    public void setEpisodes(int episodes) {
        this.episodes = episodes;
    }

    public void setClient_language(String client_language) {
        this.client_language = client_language;
    }
}
