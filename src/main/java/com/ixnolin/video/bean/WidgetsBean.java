/*
 * Describes one screen section: id, name, display style id, a show flag, a custom flag, English
 * name (exposed as title) and two content lists, one of Vod and one of Series. It can travel in a
 * Parcel or by Java serialization; writeToParcel, the Parcel constructor and readFromParcel share
 * one field order. getName converts the name for the current locale on each read.
 */
package com.ixnolin.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.util.AppUtils;
import lib.app.sdk.SearchTextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WidgetsBean implements Parcelable, Serializable {
    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<WidgetsBean> CREATOR = new Creator<WidgetsBean>() {
        @Override
        public WidgetsBean createFromParcel(Parcel in) {
            return new WidgetsBean(in);
        }

        @Override
        public WidgetsBean[] newArray(int size) {
            return new WidgetsBean[size];
        }
    };
    private int id;
    /**
     * 模块名
     */
    private String name;
    private int display_style_id;
    /**
     * 是否显示该区域
     */
    private Boolean show;
    /**
     * 是否自定义模块
     */
    private Boolean is_custom;
    /**
     * 模块名, 英文
     */
    private String name_en;

    /**
     * Vod items, parceled with writeTypedList and rebuilt through Vod.CREATOR.
     */
    private List<Vod> index_sub_vod;
    /**
     * Series items, parceled as generic values with writeList and the Series class loader.
     */
    private List<Series> custom_sub_vod;

    public WidgetsBean() {
    }

    public WidgetsBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        display_style_id = in.readInt();
        show = (Boolean) in.readValue(Boolean.class.getClassLoader());
        is_custom = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name_en = in.readString();
        index_sub_vod = in.createTypedArrayList(Vod.CREATOR);
        // readList appends into the list it is given, so a fresh list is made first; after
        // reading, this field is never null.
        custom_sub_vod = new ArrayList<Series>();
        in.readList(custom_sub_vod, Series.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(display_style_id);
        dest.writeValue(show);
        dest.writeValue(is_custom);
        dest.writeString(name_en);
        dest.writeTypedList(index_sub_vod);
        dest.writeList(custom_sub_vod);
    }

    /**
     * Same reads as the Parcel constructor, filling an existing instance instead of a new one.
     */
    public void readFromParcel(Parcel source) {
        id = source.readInt();
        name = source.readString();
        display_style_id = source.readInt();
        show = (Boolean) source.readValue(Boolean.class.getClassLoader());
        is_custom = (Boolean) source.readValue(Boolean.class.getClassLoader());
        name_en = source.readString();
        index_sub_vod = source.createTypedArrayList(Vod.CREATOR);
        custom_sub_vod = new ArrayList<Series>();
        source.readList(custom_sub_vod, Series.class.getClassLoader());
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Hong Kong is tested first, then Taiwan, otherwise default conversion; the stored name is
     * left as is.
     */
    public String getName() {
        if (AppUtils.isHongKongLocale()) {
            return SearchTextUtils.toHongKongText(name);
        } else if (AppUtils.isTaiwanLocale()) {
            return SearchTextUtils.toTaiwanText(name);
        } else {
            return SearchTextUtils.toDefaultText(name);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Style id accessors read and write display_style_id.
     */
    public int getStyle_id() {
        return display_style_id;
    }

    public void setStyle_id(int style_id) {
        this.display_style_id = style_id;
    }

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }

    public Boolean getIs_custom() {
        return is_custom;
    }

    public void setIs_custom(Boolean is_custom) {
        this.is_custom = is_custom;
    }

    public String getTitle() {
        return name_en;
    }

    public void setTitle(String title) {
        this.name_en = title;
    }

    /**
     * Returns the stored Vod list itself, not a copy.
     */
    public List<Vod> getVods() {
        return index_sub_vod;
    }

    public void setVods(List<Vod> vods) {
        this.index_sub_vod = vods;
    }

    public List<Series> getCustom_sub_vod() {
        return custom_sub_vod;
    }

    public void setCustom_sub_vod(List<Series> custom_sub_vod) {
        this.custom_sub_vod = custom_sub_vod;
    }
}
