/*
 * Plain holder with no persistence; the item list is kept as given. SettingItemPresenter shows
 * only groupName for a group and always hides its check mark.
 */
package com.garrarel.imlive.bean;

import java.util.List;

/**
 * A group of the live settings panel with its items.
 */
public class LiveSettingGroup {
    private int groupIndex;
    private String groupName;
    /**
     * Null until setLiveSettingItems is called.
     */
    private List<LiveSettingItem> liveSettingItems;

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<LiveSettingItem> getLiveSettingItems() {
        return liveSettingItems;
    }

    public void setLiveSettingItems(List<LiveSettingItem> liveSettingItems) {
        this.liveSettingItems = liveSettingItems;
    }
}
