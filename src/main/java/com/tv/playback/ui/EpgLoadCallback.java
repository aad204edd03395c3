/*
 * Receives the archive guide for one channel, groups its programmes by local calendar day and
 * turns them into a day list, newest first, which it stores on the channel. The day list is pushed
 * into the activity's week adapter only when the same channel is still focused. While the activity
 * is initializing, the callback posts EpgApplyTask with itself, so the task can read the channel
 * and indices kept here.
 */
package com.tv.playback.ui;

import android.view.View;

import com.garrarel.imlive.tw.R;
import com.tv.playback.bean.Epg;
import com.tv.playback.bean.EpgBean;
import com.tv.playback.bean.PlaybackChannel;
import com.tv.playback.bean.Week;

import com.lzy.okgo.model.Response;
import app.net.PlainCallback;
import app.ui.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgLoadCallback extends PlainCallback<EpgBean> {
    public final PlaybackChannel channel;
    public final TVPlayBackActivity activity;
    /**
     * Positions of the category and of the channel within it; used to replace the adapter row and
     * by EpgApplyTask to start playback.
     */
    public final int categoryIndex;
    public final int channelIndex;

    public EpgLoadCallback(TVPlayBackActivity activity, PlaybackChannel channel, int channelIndex, int categoryIndex) {
        this.activity = activity;
        this.channel = channel;
        this.channelIndex = channelIndex;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public void onError(Response<EpgBean> response) {
        super.onError(response);
        AppUtils.logLong(TVPlayBackActivity.TAG, "[Tv_Debug] onError: " + response.exception, false);
    }

    @Override
    public void onSuccess(Response<EpgBean> response) {
        // Hidden before the null check, so the spinner stops even when no guide arrives; in that
        // case no weeks are set and EpgApplyTask is not posted.
        activity.mProgressBarLoading.setVisibility(View.INVISIBLE);

        if (response.body == null) {
            return;
        }

        Map<String, List<Epg>> epgsByDate = new HashMap<>();  //记录日期对应的Epg列表

        if (response.body.getEpg_listings().size() == 0) {
            AppUtils.logLong( TVPlayBackActivity.TAG, "[Tv_Debug] onSuccess: 数据为空", false);
        }
        for (Epg epg : response.body.getEpg_listings()) {
            List<Epg> list; //记录指定日对应的EPG List
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // start_timestamp is in seconds, so it is multiplied by 1000 before being formatted as
            // a local-time day key; programmes on the same day share one list.
            String date = simpleDateFormat.format(new Date(Long.parseLong(epg.getStart_timestamp()) * 1000));
            if (epgsByDate.containsKey(date)) {
                list = epgsByDate.get(date);
            } else {
                list = new ArrayList<>();
            }

            // Every programme starts unmarked and tagged with this channel's stream id, which
            // playEpg later puts into the stream URL.
            epg.setPlaying(false);
            epg.setChannel_id(String.valueOf(channel.getStream_id()));
            list.add(epg);
            epgsByDate.put(date, list);
        }

        int tv_archive_duration = channel.getTv_archive_duration();

        int stream_id = channel.getStream_id();

        List<Week> weeks = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Walks back one day per pass from today, at most tv_archive_duration days, and stops at
        // the first day with no programmes. Example: duration 7 with programmes only for today and
        // yesterday gives two weeks; with nothing for today it gives none.
        for (int day = 0; day < tv_archive_duration; day++) {
            Date time = calendar.getTime();

            if (!epgsByDate.containsKey(dateFormat.format(time))) { //如果没有当前返回中包含当前结束日期数据。直接退出
                break;
            }
            List<Epg> dayEpgs = epgsByDate.get(dateFormat.format(time));
            // Sorting relies on Epg's natural ordering; each list here holds at least one
            // programme, because a day key only exists once a programme is added.
            Collections.sort(dayEpgs);
            Week week = new Week();
            // The calendar moves back only after time was captured, so this week still describes
            // the day just checked.
            calendar.add(Calendar.DATE, -1);
            week.setWeek(weekdayFormat.format(time));
            week.setDate(dateFormat.format(time));
            week.setTime(time.getTime());
            week.setEpgs(dayEpgs);
            week.setStream_id(stream_id);
            weeks.add(week);
        }

        channel.setWeeks(weeks);

        // Replaces the adapter row so later selections read the channel with its new weeks; an
        // out-of-range index is ignored.
        if (activity.channelAdapter.size() > 0) {
            if (channelIndex >= 0 && channelIndex < activity.channelAdapter.size()) {
                activity.channelAdapter.replace(channelIndex, this.channel);
            }
        }

        //当未切换频道时更新list
        if ((channelIndex == activity.channelFocusedIndex) &&
                (!(activity.focusedView != null && activity.focusedView.getId() == R.id.cl_category))) {
            // Reached only when the loaded channel is still the focused one and focus is not on a
            // category row, so a late reply does not overwrite another channel's days.
            activity.weekAdapter.clear();
            activity.weekAdapter.addAll(0, this.channel.getWeeks());
        }

        // Only during start-up; the task is posted, so it runs later on the handler's thread.
        if (activity.initializing) {
            activity.handler.post(new EpgApplyTask(this));
        }
    }
}
