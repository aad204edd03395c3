package com.ixnolin.video.bean;

import java.util.List;

/**
 * The row of display style 107: a large lead card and four small ones in two rows.
 */
public class TypeSeven {
    /**
     * Kept as given, not copied, and not checked here against the row's five cards.
     */
    private List<Vod> widgetsBeanList;

    public List<Vod> getWidgetsBeanList() {
        return widgetsBeanList;
    }

    public void setWidgetsBeanList(List<Vod> widgetsBeanList) {
        this.widgetsBeanList = widgetsBeanList;
    }
}
