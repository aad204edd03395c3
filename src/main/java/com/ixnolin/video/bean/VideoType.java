/*
 * Describes one video category: id, name, directory, icon, three int values tied to payment,
 * filter condition items and a nested set of link lists, all serializable. Fields are public and
 * also wrapped in plain getters and setters, except getList_name, which converts the name for the
 * current locale each time it is read. Links is a non-static inner class holding three string
 * lists named index, self and vod.
 */
package com.ixnolin.video.bean;

import app.ui.util.AppUtils;
import lib.app.sdk.SearchTextUtils;

import java.io.Serializable;
import java.util.List;

public class VideoType
        implements Serializable {
    /**
     * Public fields mean callers can bypass the getters; only list_name has getter logic that
     * bypassing would skip.
     */
    public List<Item> condition;
    public String list_dir;
    public String list_icon;
    public int list_id;
    public int list_ispay;
    /**
     * Starts as "" so getList_name has text to convert when no name was set.
     */
    public String list_name = "";
    public int list_price;
    public int list_trysee;
    /**
     * Leading underscore is kept in the accessor names get_links and set_links.
     */
    public Links _links;

    public List<Item> getCondition() {
        return this.condition;
    }

    public String getList_dir() {
        return this.list_dir;
    }

    public String getList_icon() {
        return this.list_icon;
    }

    public int getList_id() {
        return this.list_id;
    }

    public int getList_ispay() {
        return this.list_ispay;
    }

    /**
     * Hong Kong is tested first, then Taiwan, otherwise default conversion; the stored field is
     * never changed.
     */
    public String getList_name() {
        if (AppUtils.isHongKongLocale())
            return SearchTextUtils.toHongKongText(this.list_name);
        if (AppUtils.isTaiwanLocale())
            return SearchTextUtils.toTaiwanText(this.list_name);
        return SearchTextUtils.toDefaultText(this.list_name);
    }

    public int getList_price() {
        return this.list_price;
    }

    public int getList_trysee() {
        return this.list_trysee;
    }

    public Links get_links() {
        return this._links;
    }

    public void setCondition(List<Item> condition) {
        this.condition = condition;
    }

    public void setList_dir(String list_dir) {
        this.list_dir = list_dir;
    }

    public void setList_icon(String list_icon) {
        this.list_icon = list_icon;
    }

    public void setList_id(int list_id) {
        this.list_id = list_id;
    }

    public void setList_ispay(int list_ispay) {
        this.list_ispay = list_ispay;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    public void setList_price(int list_price) {
        this.list_price = list_price;
    }

    public void setList_trysee(int list_trysee) {
        this.list_trysee = list_trysee;
    }

    public void set_links(Links links) {
        this._links = links;
    }

    /**
     * Non-static, so each Links is tied to a VideoType instance and Java serialization of a Links
     * also writes that VideoType.
     */
    public class Links
            implements Serializable {
        public List<String> index;
        public List<String> self;
        public List<String> vod;

        public Links() {
        }

        public List<String> getIndex() {
            return this.index;
        }

        public List<String> getSelf() {
            return this.self;
        }

        public List<String> getVod() {
            return this.vod;
        }

        public void setIndex(List<String> index) {
            this.index = index;
        }

        public void setSelf(List<String> self) {
            this.self = self;
        }

        public void setVod(List<String> vod) {
            this.vod = vod;
        }
    }
}
