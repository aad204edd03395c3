/*
 * Carries one video entry through Android Parcels and Java serialization alike: ids, names,
 * description, plot, rating, image urls, date, a list of play urls, a flag, a url, an embedded
 * VideoBean, three boolean options and a media type. writeToParcel, the Parcel constructor and
 * readFromParcel must handle the same 21 values in the same order, or every later field is read
 * from the wrong bytes. The image getters trim and turn null or empty values into "", and getName
 * converts the name for the current locale.
 */
package com.ixnolin.video.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.ui.util.AppUtils;
import lib.app.sdk.SearchTextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Vod implements Parcelable, Serializable {
    private static final String TAG = "Vod";
    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor and newArray
     * sizes typed arrays for the framework.
     */
    public static final Creator<Vod> CREATOR = new Creator<Vod>() {
        @Override
        public Vod createFromParcel(Parcel in) {
            return new Vod(in);
        }

        @Override
        public Vod[] newArray(int size) {
            return new Vod[size];
        }
    };
    private long vod_id;


    /**
     * Starts as "" so getName has text to convert when no name was set.
     */
    private String vod_name = "";
    private String vod_name_en;
    private String vod_type;
    private String vod_desc;
    private String vod_plot;
    private String vod_rating;
    private String vod_bak;
    private String vod_big;
    private String cdn_big;
    private String vod_nor;
    private String vod_cover;
    private String vod_date;
    /**
     * Play urls; exposed as getUrls and setUrls rather than by the field name.
     */
    private ArrayList<String> vod_url;
    private String flag;
    private String url;
    /**
     * Written with writeSerializable, so VideoBean must stay Serializable for parceling to work.
     */
    private VideoBean videoBean;
    private boolean vod_end;
    private boolean vod_captions;

    private boolean vod_multitrack;
    private String mediaType;

    public Vod() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(vod_id);
        dest.writeString(vod_name);
        dest.writeString(vod_name_en);
        dest.writeString(vod_type);
        dest.writeString(vod_desc);
        dest.writeString(vod_plot);
        dest.writeString(vod_rating);
        dest.writeString(vod_bak);
        dest.writeString(vod_big);
        dest.writeString(cdn_big);
        dest.writeString(vod_nor);
        dest.writeString(vod_cover);
        dest.writeString(vod_date);
        // Paired with createStringArrayList on read, which builds a new ArrayList rather than
        // reusing this one.
        dest.writeStringList(vod_url);
        dest.writeString(flag);
        dest.writeString(url);
        dest.writeSerializable(videoBean);
        // Each boolean takes one byte, 1 for true and 0 for false, and is read back as true for
        // any non-zero byte.
        dest.writeByte((byte) (vod_end ? 1 : 0));
        dest.writeByte((byte) (vod_captions ? 1 : 0));
        dest.writeByte((byte) (vod_multitrack ? 1 : 0));
        dest.writeString(mediaType);
    }


    public String getCdn_big() {
        // TextUtils.isEmpty covers both null and "", so those give ""; "  img.jpg " gives
        // "img.jpg", and a value of only spaces gives "" after trimming.
        return !TextUtils.isEmpty(cdn_big) ? cdn_big.trim() : "";
    }

    public void setCdn_big(String cdn_big) {
        this.cdn_big = cdn_big;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Refills an existing instance with the same reads as the Parcel constructor; both must change
     * whenever writeToParcel does.
     */
    public void readFromParcel(Parcel source) {
        vod_id = source.readLong();
        vod_name = source.readString();
        vod_name_en = source.readString();
        vod_type = source.readString();
        vod_desc = source.readString();
        vod_plot = source.readString();
        vod_rating = source.readString();
        vod_bak = source.readString();
        vod_big = source.readString();
        cdn_big = source.readString();
        vod_nor = source.readString();
        vod_cover = source.readString();
        vod_date = source.readString();
        vod_url = source.createStringArrayList();
        flag = source.readString();
        url = source.readString();
        videoBean = (VideoBean) source.readSerializable();
        vod_end = source.readByte() != 0;
        vod_captions = source.readByte() != 0;
        vod_multitrack = source.readByte() != 0;
        mediaType = source.readString();
    }

    public boolean isVod_multitrack() {
        return vod_multitrack;

    }

    public void setVod_multitrack(boolean vod_multitrack) {
        this.vod_multitrack = vod_multitrack;

    }

    /**
     * Used by CREATOR; mirrors writeToParcel value for value.
     */
    public Vod(Parcel in) {
        vod_id = in.readLong();
        vod_name = in.readString();
        vod_name_en = in.readString();
        vod_type = in.readString();
        vod_desc = in.readString();
        vod_plot = in.readString();
        vod_rating = in.readString();
        vod_bak = in.readString();
        vod_big = in.readString();
        cdn_big = in.readString();
        vod_nor = in.readString();
        vod_cover = in.readString();
        vod_date = in.readString();
        vod_url = in.createStringArrayList();
        flag = in.readString();
        url = in.readString();
        videoBean = (VideoBean) in.readSerializable();
        vod_end = in.readByte() != 0;
        vod_captions = in.readByte() != 0;
        vod_multitrack = in.readByte() != 0;
        mediaType = in.readString();
    }

    public boolean isVod_end() {
        return vod_end;
    }

    public void setVod_end(boolean vod_end) {
        this.vod_end = vod_end;
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }

    public void setVideoBean(VideoBean videoBean) {
        this.videoBean = videoBean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getVod_id() {
        return vod_id;
    }

    public void setVod_id(long vod_id) {
        this.vod_id = vod_id;
    }

    /**
     * Hong Kong is tested first, then Taiwan, otherwise default conversion; only the name gets
     * this, plot and other text are returned as stored.
     */
    public String getName() {
        if (AppUtils.isHongKongLocale()) {
            return SearchTextUtils.toHongKongText(vod_name);
        } else if (AppUtils.isTaiwanLocale()) {
            return SearchTextUtils.toTaiwanText(vod_name);
        } else {
            return SearchTextUtils.toDefaultText(vod_name);

        }

    }

    public void setName(String name) {
        this.vod_name = name;
    }

    /**
     * Title and English name are the same field.
     */
    public String getTitle() {
        return vod_name_en;
    }

    public void setTitle(String title) {
        this.vod_name_en = title;
    }

    public String getVod_type() {
        return vod_type;
    }

    public void setVod_type(String vod_type) {
        this.vod_type = vod_type;
    }

    public String getVod_desc() {
        return vod_desc;
    }

    public void setVod_desc(String vod_desc) {
        this.vod_desc = vod_desc;
    }

    /**
     * Unlike getName, no locale conversion is applied.
     */
    public String getVod_plot() {
        return vod_plot;
    }

    public void setVod_plot(String vod_plot) {
        this.vod_plot = vod_plot;
    }

    public String getVod_rating() {
        return vod_rating;
    }

    public void setVod_rating(String vod_rating) {
        this.vod_rating = vod_rating;
    }

    /**
     * Same rule as getCdn_big: null or "" gives "", otherwise the trimmed value.
     */
    public String getVod_bak() {
        return !TextUtils.isEmpty(vod_bak) ? vod_bak.trim() : "";
    }

    public void setVod_bak(String vod_bak) {
        this.vod_bak = vod_bak;
    }

    /**
     * Same trimming rule as getCdn_big.
     */
    public String getVod_big() {
        return !TextUtils.isEmpty(vod_big) ? vod_big.trim() : "";
    }

    public void setVod_big(String vod_big) {
        this.vod_big = vod_big;
    }

    /**
     * Same trimming rule as getCdn_big.
     */
    public String getVod_nor() {
        return !TextUtils.isEmpty(vod_nor) ? vod_nor.trim() : "";
    }

    public void setVod_nor(String vod_nor) {
        this.vod_nor = vod_nor;
    }

    public String getVod_cover() {
        return vod_cover;
    }

    public void setVod_cover(String vod_cover) {
        this.vod_cover = vod_cover;
    }

    public String getVod_date() {
        return vod_date;
    }

    public void setVod_date(String vod_date) {
        this.vod_date = vod_date;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this Vod.
     */
    public ArrayList<String> getUrls() {
        return vod_url;
    }

    public void setUrls(ArrayList<String> vod_url) {
        this.vod_url = vod_url;
    }

    public boolean isVod_captions() {
        return vod_captions;
    }

    public void setVod_captions(boolean vod_captions) {
        this.vod_captions = vod_captions;
    }

}
