/*
 * Holds one channel as a greenDAO entity. The persisted fields become table columns, while isFav
 * and playing are transient flags set in memory that come back at their defaults when a row is
 * reloaded. ChannelItemPresenter reads channelNum, name or name_en, isFav and playing to draw a
 * list row. ViewLiveContentPresenter reports channelIndex, not the card's adapter position, to its
 * listener.
 */
package com.garrarel.imlive.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One live channel, as /l1 sends it and as the database keeps it. A channel of a locked group
 * carries the group's password; groupIndex and channelIndex are its place in the list.
 */
@Entity
public class LiveChannelItem {
    /**
     * Left null on a new channel so the database assigns the key on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private int tid;
    private int channelNum;
    private String name;
    /**
     * Shown by the presenters in place of name whenever the device language is not Chinese.
     */
    private String name_en;
    private String key_word;
    private int type;
    private int time;
    private String logo;
    private String url;
    private String password;
    private int groupIndex;
    private int channelIndex;
    private int noFav;
    /**
     * Not stored: ChannelItemPresenter shows the star for any non-zero value, so it must be filled
     * in again after a load.
     */
    @Transient
    private int isFav;
    /**
     * Not stored; while true, ChannelItemPresenter paints the channel's number and name in the
     * danger colour.
     */
    @Transient
    private boolean playing;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public int getTid() { return tid; }
    public void setTid(int tid) { this.tid = tid; }
    public int getChannelNum() { return channelNum; }
    public void setChannelNum(int channelNum) { this.channelNum = channelNum; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getName_en() { return name_en; }
    public void setName_en(String name_en) { this.name_en = name_en; }
    public String getKey_word() { return key_word; }
    public void setKey_word(String key_word) { this.key_word = key_word; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getGroupIndex() { return groupIndex; }
    public void setGroupIndex(int groupIndex) { this.groupIndex = groupIndex; }
    public int getChannelIndex() { return channelIndex; }
    public void setChannelIndex(int channelIndex) { this.channelIndex = channelIndex; }
    public int getNoFav() { return noFav; }
    public void setNoFav(int noFav) { this.noFav = noFav; }
    public int getIsFav() { return isFav; }
    public void setIsFav(int isFav) { this.isFav = isFav; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
}
