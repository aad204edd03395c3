package com.box.imtv.bean;

/**
 * A row of the account settings: its type, title, position, whether it opens more, and its
 * value.
 */
public class TVSetting {
    /**
     * object is the row's value and the only field that changes after construction, through
     * setObject.
     */
    private int type;
    private String title;
    private int index;
    private boolean showMore;
    private Object object;

    public TVSetting(int type, String title, int index, boolean showMore, Object object) {
        this.type = type;
        this.title = title;
        this.index = index;
        this.showMore = showMore;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
