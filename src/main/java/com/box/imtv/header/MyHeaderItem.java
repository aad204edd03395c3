package com.box.imtv.header;

import androidx.leanback.widget.HeaderItem;

import com.ixnolin.video.bean.WidgetsBean;

/**
 * A row's header that keeps the widget (module) the row shows.
 */
public class MyHeaderItem extends HeaderItem {
    /**
     * Not set by the constructor; it stays null until assigned.
     */
    public WidgetsBean widgetsBean;

    public MyHeaderItem(String name) {
        super(name);
    }
}
