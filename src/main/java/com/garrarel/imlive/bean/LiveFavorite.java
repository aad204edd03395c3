/*
 * Stores a favourite channel as a separate greenDAO entity: a flat copy of LiveChannelItem's shown
 * fields, keyed by tid. Because tid is the primary key, the table holds at most one row per
 * channel tid. Unlike LiveChannelItem, it persists isFav as a column and carries no password or
 * database-assigned id.
 */
package com.garrarel.imlive.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A favourite live channel: a copy of the channel's fields, keyed by its tid. */
@Entity
public class LiveFavorite {
    /**
     * Not autoincrement and a primitive, so it is never generated and has no null "unset" state:
     * tid must be copied from the channel before insert. LiveChannelItem's int tid widens to long
     * here.
     */
    @Id
    private long tid;
    private String name;
    private String name_en;
    private String logo;
    private String url;
    private String key_word;
    private int type;
    private int time;
    private int channelIndex;
    private int groupIndex;
    /**
     * A stored column here, while LiveChannelItem keeps the same flag only in memory.
     */
    private int isFav;
    private int channelNum;
    private int noFav;

    public long getTid() { return tid; }
    public void setTid(long tid) { this.tid = tid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getName_en() { return name_en; }
    public void setName_en(String name_en) { this.name_en = name_en; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getKey_word() { return key_word; }
    public void setKey_word(String key_word) { this.key_word = key_word; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public int getChannelIndex() { return channelIndex; }
    public void setChannelIndex(int channelIndex) { this.channelIndex = channelIndex; }
    public int getGroupIndex() { return groupIndex; }
    public void setGroupIndex(int groupIndex) { this.groupIndex = groupIndex; }
    public int getIsFav() { return isFav; }
    public void setIsFav(int isFav) { this.isFav = isFav; }
    public int getChannelNum() { return channelNum; }
    public void setChannelNum(int channelNum) { this.channelNum = channelNum; }
    public int getNoFav() { return noFav; }
    public void setNoFav(int noFav) { this.noFav = noFav; }
}
