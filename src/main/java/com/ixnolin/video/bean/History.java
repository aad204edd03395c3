package com.ixnolin.video.bean;

import com.kk.taurus.playerbase.entity.DataSource;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The watch record of one title, keyed by its video id: what was played (the data source's id,
 * titles and images), the episode, where to resume (startPos), the intro skip (jumpStart), the
 * stored end mark (completeEnd) and when it was last written (date).
 */
@Entity
public class History {
    /**
     * One record per title; the episode is a field, not part of the key.
     */
    @Id
    private Long id;
    private String title;
    private String eTitle;
    private String sid;
    private String pic;
    private int episode;
    private int startPos;
    private int jumpStart;
    private int completeEnd;
    private long date;
    private String vod_type;

    /**
     * jumpStart, completeEnd and vod_type are not taken from the data source; they stay 0 or null
     * until set.
     */
    public History(DataSource dataSource) {
        this.id = dataSource.getId();
        this.title = dataSource.getTitle();
        this.eTitle = dataSource.geteTitle();
        this.sid = dataSource.getSid();
        this.pic = dataSource.getPic();
        this.episode = dataSource.getEpisode();
        this.startPos = dataSource.getStartPos();
        // Stamps the write time, so a History built again for the same id gets a newer date.
        this.date = System.currentTimeMillis();
    }

    public History() {
    }

    /** A new data source for the recorded title and episode; the caller sets what to play. */
    public DataSource getDataSource() {
        DataSource dataSource = new DataSource();
        dataSource.setId(id);
        dataSource.setTitle(title);
        dataSource.seteTitle(eTitle);
        dataSource.setSid(sid);
        dataSource.setPic(pic);
        // startPos, jumpStart and completeEnd are not copied onto the data source; a resume must
        // read them from the getters.
        dataSource.setEpisode(episode);
        // Always marked not live, whatever source the record came from.
        dataSource.setLive(false);
        return dataSource;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getETitle() { return eTitle; }
    public void setETitle(String eTitle) { this.eTitle = eTitle; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public int getEpisode() { return episode; }
    public void setEpisode(int episode) { this.episode = episode; }
    public int getStartPos() { return startPos; }
    public void setStartPos(int startPos) { this.startPos = startPos; }
    public int getJumpStart() { return jumpStart; }
    public void setJumpStart(int jumpStart) { this.jumpStart = jumpStart; }
    public int getCompleteEnd() { return completeEnd; }
    public void setCompleteEnd(int completeEnd) { this.completeEnd = completeEnd; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public String getVod_type() { return vod_type; }
    public void setVod_type(String vod_type) { this.vod_type = vod_type; }
}
