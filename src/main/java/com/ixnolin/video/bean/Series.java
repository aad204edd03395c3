/*
 * Holds a series card. getName converts the stored name for the device locale through
 * SearchTextUtils, checking Hong Kong first, then Taiwan, and otherwise using the default
 * conversion.
 */
package com.ixnolin.video.bean;

import app.ui.util.AppUtils;
import lib.app.sdk.SearchTextUtils;

/**
 * A series (collection of videos) as a card of display style 111.
 */
public class Series {
    private int id;
    /**
     * Starts empty, so getName has text to convert when no name was set.
     */
    private String name = "";
    private String name_en;
    private String img_url;

    public int getId() {
        return id;
    }

    public String getName() {
        if (AppUtils.isHongKongLocale()) {
            return SearchTextUtils.toHongKongText(name);
        } else if (AppUtils.isTaiwanLocale()) {
            return SearchTextUtils.toTaiwanText(name);
        }
        return SearchTextUtils.toDefaultText(name);
    }

    public String getName_en() {
        return name_en;
    }

    public String getImg_url() {
        return img_url;
    }
}
