/*
 * Holds one selectable entry with an id, selection id, name, English name (exposed as title), url,
 * password, screen and recommend urls and a home flag, serializable for passing between
 * components. getName converts the stored name for the current locale at each call. A Parcel
 * constructor rebuilds only id, name, English name and url, in that order, leaving the rest at
 * their defaults.
 */
package com.ixnolin.video.bean;

import android.os.Parcel;

import app.ui.util.AppUtils;
import lib.app.sdk.SearchTextUtils;

import java.io.Serializable;

public class VideoBean
        implements Serializable {


    private boolean isHome;
    private boolean is_show_pig;
    private int id;
    private int select_id;
    /**
     * Starts as "" so getName has text to convert when no name was set.
     */
    private String name = "";
    private String name_en;
    private String pwd;
    private String url;
    private String screen_url;
    private String recommend_url;

    public VideoBean() {
    }

    /**
     * Sets pwd to "", leaving screen_url and recommend_url null and the home flag false.
     */
    public VideoBean(int id, int select_id, String name, String name_en, String url) {
        this.id = id;
        this.select_id = select_id;
        this.name = name;
        this.name_en = name_en;
        this.url = url;
        this.pwd = "";
    }

    /**
     * Reads exactly four values: an int, then three strings in the order name, name_en, url; the
     * writer must use the same order.
     */
    public VideoBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        name_en = in.readString();
        url = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Checks Hong Kong first, then Taiwan, and otherwise falls to default conversion.
     */
    public String getName() {
        if (AppUtils.isHongKongLocale()) {
            return SearchTextUtils.toHongKongText(name);
        } else if (AppUtils.isTaiwanLocale()) {
            return SearchTextUtils.toTaiwanText(name);
        } else {
            return SearchTextUtils.toDefaultText(SearchTextUtils.toDefaultText(name));
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSelect_id() {
        return select_id;
    }

    public void setSelect_id(int select_id) {
        this.select_id = select_id;
    }

    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean home) {
        isHome = home;
    }

    /**
     * Title and English name are the same field, so setTitle and the four-argument constructor
     * both write it.
     */
    public String getTitle() {
        return name_en;
    }

    public void setTitle(String title) {
        this.name_en = title;
    }

    public String getScreen_url() {
        return screen_url;
    }

    public void setScreen_url(String screen_url) {
        this.screen_url = screen_url;
    }

    public String getRecommend_url() {
        return recommend_url;
    }

    public void setRecommend_url(String recommend_url) {
        this.recommend_url = recommend_url;
    }

}
