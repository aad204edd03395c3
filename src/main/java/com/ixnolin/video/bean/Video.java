/*
 * Holds one video's metadata (names, people, plot, images, rating, type, keyword, subtitles and
 * its episode list) as a Java-serializable bean. Four getters convert text for the current locale
 * on every call: actor, director, name and plot. getVod_big substitutes the normal image when no
 * big one is stored. Each nested Episode carries one playable item, and its url is kept as a
 * template that getUrl expands against the app's current media host and path.
 */
package com.ixnolin.video.bean;

import com.box.imtv.App;
import com.box.imtv.bean.Subtitle;

import app.ui.util.AppUtils;
import lib.app.sdk.SearchTextUtils;

import java.io.Serializable;
import java.util.List;

public class Video
implements Serializable
{
    /**
     * Public as well as exposed through getter and setter, so callers may read or replace the list
     * directly.
     */
    public List<Subtitle> subtitles;
    private String sync_type;
    /**
     * Actor, director, name, English name and plot start as "" rather than null, so the converting
     * getters get empty text when nothing was set; a setter can still store null.
     */
    private String vod_actor = "";
    private String vod_bak;
    private String vod_big;
    /**
     * Episodes of this video, exposed both as a public field and through getVod_detailsDetails.
     */
    public List<Episode> vod_detailsDetails;
    private String vod_director = "";
    private long vod_id;
    private String vod_keyword;
    private String vod_name = "";
    private String vod_name_en = "";
    private String vod_nor;
    private String vod_plot = "";
    private String vod_rating;
    private String vod_release_date;
    private String vod_type;

    public List<Subtitle> getSubtitles() {
        return this.subtitles;
    }

    public String getSync_type() {
        return this.sync_type;
    }

    /**
     * The locale is read on each call, so the same stored value can come back in Hong Kong, Taiwan
     * or default form; Hong Kong is tested first and wins if both tests hold.
     */
    public String getVod_actor() {
        if (AppUtils.isHongKongLocale())
            return SearchTextUtils.toHongKongText(this.vod_actor);
        if (AppUtils.isTaiwanLocale())
            return SearchTextUtils.toTaiwanText(this.vod_actor);
        return SearchTextUtils.toDefaultText(this.vod_actor);
    }

    public String getVod_bak() {
        return this.vod_bak;
    }

    /**
     * An empty string counts as unset, so vod_big of "" yields vod_nor, which may itself be null.
     */
    public String getVod_big() {
        // falls back to the normal image when no big image is set
        if (this.vod_big == null || this.vod_big.isEmpty())
            return this.vod_nor;
        return this.vod_big;
    }

    public List<Episode> getVod_detailsDetails() {
        return this.vod_detailsDetails;
    }

    /**
     * Same locale branching as getVod_actor, applied to the director text.
     */
    public String getVod_director() {
        if (AppUtils.isHongKongLocale())
            return SearchTextUtils.toHongKongText(this.vod_director);
        if (AppUtils.isTaiwanLocale())
            return SearchTextUtils.toTaiwanText(this.vod_director);
        return SearchTextUtils.toDefaultText(this.vod_director);
    }

    public long getVod_id() {
        return this.vod_id;
    }

    public String getVod_keyword() {
        return this.vod_keyword;
    }

    /**
     * Same locale branching as getVod_actor; the stored name is never changed, only the returned
     * copy is converted.
     */
    public String getVod_name() {
        if (AppUtils.isHongKongLocale())
            return SearchTextUtils.toHongKongText(this.vod_name);
        if (AppUtils.isTaiwanLocale())
            return SearchTextUtils.toTaiwanText(this.vod_name);
        return SearchTextUtils.toDefaultText(this.vod_name);
    }

    public String getVod_name_en() {
        return this.vod_name_en;
    }

    public String getVod_nor() {
        return this.vod_nor;
    }

    /**
     * Same locale branching as getVod_actor, applied to the plot.
     */
    public String getVod_plot() {
        if (AppUtils.isHongKongLocale())
            return SearchTextUtils.toHongKongText(this.vod_plot);
        if (AppUtils.isTaiwanLocale())
            return SearchTextUtils.toTaiwanText(this.vod_plot);
        return SearchTextUtils.toDefaultText(this.vod_plot);
    }

    public String getVod_rating() {
        return this.vod_rating;
    }

    public String getVod_release_date() {
        return this.vod_release_date;
    }

    public String getVod_type() {
        return this.vod_type;
    }

    public void setSubtitles(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public void setSync_type(String sync_type) {
        this.sync_type = sync_type;
    }

    /**
     * Setters store raw text; conversion for the locale happens only when the matching getter
     * runs.
     */
    public void setVod_actor(String vod_actor) {
        this.vod_actor = vod_actor;
    }

    public void setVod_bak(String vod_bak) {
        this.vod_bak = vod_bak;
    }

    public void setVod_big(String vod_big) {
        this.vod_big = vod_big;
    }

    public void setVod_detailsDetails(List<Episode> vod_detailsDetails) {
        this.vod_detailsDetails = vod_detailsDetails;
    }

    public void setVod_director(String vod_director) {
        this.vod_director = vod_director;
    }

    public void setVod_id(long vod_id) {
        this.vod_id = vod_id;
    }

    public void setVod_keyword(String vod_keyword) {
        this.vod_keyword = vod_keyword;
    }

    public void setVod_name(String vod_name) {
        this.vod_name = vod_name;
    }

    public void setVod_name_en(String vod_name_en) {
        this.vod_name_en = vod_name_en;
    }

    public void setVod_nor(String vod_nor) {
        this.vod_nor = vod_nor;
    }

    public void setVod_plot(String vod_plot) {
        this.vod_plot = vod_plot;
    }

    public void setVod_rating(String vod_rating) {
        this.vod_rating = vod_rating;
    }

    public void setVod_release_date(String vod_release_date) {
        this.vod_release_date = vod_release_date;
    }

    public void setVod_type(String vod_type) {
        this.vod_type = vod_type;
    }

    /**
     * Non-static inner class, so each Episode holds a reference to the Video it was created from,
     * needs one to be constructed, and Java serialization of an Episode also writes that Video.
     */
    public class Episode
    implements Serializable
    {
        private String audioCodecName;
        private int decode;
        private String episodes;
        private int episodesInt;
        /**
         * Plain flag toggled through setPlaying; nothing in this class reads it.
         */
        private boolean playing;
        private List<Subtitle> subtitledata;
        private String url;

        public Episode()
        {
        }

        public String getAudioCodecName()
        {
            return this.audioCodecName;
        }

        public int getDecode()
        {
            return this.decode;
        }

        public String getEpisodes()
        {
            return this.episodes;
        }

        public int getEpisodesInt()
        {
            return this.episodesInt;
        }

        public List<Subtitle> getSubtitledata()
        {
            return this.subtitledata;
        }

        /**
         * Every "@" in the stored url is replaced with App.mediaHost, a slash, then
         * App.mediaPath, read at call time. A url set to null makes this throw.
         */
        public String getUrl()
        {
            // Example: a stored "@/ep1.m3u8" with mediaHost "h" and mediaPath "p" becomes
            // "h/p/ep1.m3u8"; with no "@" the url is returned unchanged.
            return this.url.replace("@", App.mediaHost + "/" + App.mediaPath);
        }

        public boolean isPlaying()
        {
            return this.playing;
        }

        public void setAudioCodecName(String audioCodecName)
        {
            this.audioCodecName = audioCodecName;
        }

        public void setDecode(int decode)
        {
            this.decode = decode;
        }

        public void setEpisodes(String episodes)
        {
            this.episodes = episodes;
        }

        public void setEpisodesInt(int episodesInt)
        {
            this.episodesInt = episodesInt;
        }

        public void setPlaying(boolean playing)
        {
            this.playing = playing;
        }

        public void setSubtitledata(List<Subtitle> subtitledata)
        {
            this.subtitledata = subtitledata;
        }

        /**
         * Store the template form with "@", not an expanded url, because getUrl expands again on
         * every read.
         */
        public void setUrl(String url)
        {
            this.url = url;
        }
    }
}
