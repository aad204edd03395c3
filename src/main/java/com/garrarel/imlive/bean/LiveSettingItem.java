package com.garrarel.imlive.bean;

import com.kk.taurus.playerbase.player.ImTrackInfo;

/**
 * An item of the live settings panel: its group, position, name, whether it is chosen, and the
 * track it selects for the resolution and subtitle groups.
 */
public class LiveSettingItem {
    private int groupIndex;
    /**
     * The position within its group, counted apart from groupIndex.
     */
    private int itemIndex;
    private String itemName;
    /**
     * Drives the check in SettingItemPresenter. The setter does not rebind any row, so the list
     * must be refreshed after a change.
     */
    private boolean itemSelected;
    private ImTrackInfo imTrackInfo;

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }

    public ImTrackInfo getImTrackInfo() {
        return imTrackInfo;
    }

    public void setImTrackInfo(ImTrackInfo imTrackInfo) {
        this.imTrackInfo = imTrackInfo;
    }
}
