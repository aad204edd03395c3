package com.ixnolin.video.bean;

import java.io.Serializable;
import java.util.List;

import app.ui.util.AppUtils;

/**
 * One filter row of a video type (genre, area, year...): its key in cate_id_data and the
 * options, each a category id (0 for all).
 */
public class Item implements Serializable {
    public String key;
    public String name;
    public String name_en;
    public List<Option> options;

    public String getName() {
        // The name is chosen by locale on every call, so a language switch shows without
        // rebuilding the item.
        return AppUtils.isChineseLanguage() ? name : name_en;
    }

    /**
     * Must stay Serializable, because serializing an Item writes its options list too.
     */
    public static class Option implements Serializable {
        public int id;
        public String name;
        public String name_en;

        public String getName() {
            return AppUtils.isChineseLanguage() ? name : name_en;
        }
    }
}
