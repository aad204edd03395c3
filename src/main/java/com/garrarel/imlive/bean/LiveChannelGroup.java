package com.garrarel.imlive.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * One group of the live channel list, as the /l1 answer sends it (with its channels in
 * liveChannels) and as the database keeps it (without them: the channels have their own table).
 */
@Entity
public class LiveChannelGroup {
    /**
     * Null for a group straight from /l1; with autoincrement the database fills it when the row is
     * inserted.
     */
    @Id(autoincrement = true)
    private Long id;
    private String groupName;
    private String groupNameEn;
    private String password;
    /**
     * The group's place in the list; each of its channels carries the same groupIndex.
     */
    private int groupIndex;
    /**
     * Not stored, so a group read back from the database has null here until someone fills it.
     */
    @Transient
    private List<LiveChannelItem> liveChannels;
    /**
     * Screen state only: it is not stored, and every group read back starts unselected.
     */
    @Transient
    private boolean selected;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getGroupNameEn() { return groupNameEn; }
    public void setGroupNameEn(String groupNameEn) { this.groupNameEn = groupNameEn; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getGroupIndex() { return groupIndex; }
    public void setGroupIndex(int groupIndex) { this.groupIndex = groupIndex; }
    public List<LiveChannelItem> getLiveChannels() { return liveChannels; }
    public void setLiveChannels(List<LiveChannelItem> liveChannels) { this.liveChannels = liveChannels; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
