/*
 * Parses the detail response with Gson into a header that wraps a video, fills the detail screen's
 * text views, and picks the episode to preview. The watch history stored for the video id sets the
 * starting episode when its index is inside the list; otherwise currentEpisode keeps its earlier
 * value. A video with several episodes fills the episode row and one group label per ten episodes,
 * while a single episode hides both rows.
 */
package app.video.detail.support;

import android.view.View;
import android.widget.Toast;

import com.box.imtv.bean.Header;
import com.garrarel.imlive.tw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolin.video.bean.Video;
import com.ixnolin.video.ui.MovieDetailActivity;
import com.lzy.okgo.model.Response;

import app.db.AppDatabase;
import app.net.ApiCallback;

import java.util.List;

/**
 * The movie detail screen's video: its texts, its episodes in groups of ten, and the episode
 * of the watch record (else the first) played in the preview. Any other code than 0 shows the
 * server's message and closes the screen.
 */
public class EpisodeLoadCallback extends ApiCallback<String> {
    public final MovieDetailActivity activity;

    public EpisodeLoadCallback(MovieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<String> response) {
        // The response can arrive after the screen is gone, and touching its views then would act
        // on a destroyed activity.
        if (activity.isDestroyed()) {
            return;
        }
        activity.hideLoading();
        Header<Video> header = new Gson().fromJson(response.body(), new TypeToken<Header<Video>>() {}.getType());
        if (header.code != 0 || header.data == null) {
            Toast.makeText(activity, header.msg, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        Video video = header.data;
        activity.video = video;
        activity.video_name.setText(video.getVod_name());
        activity.video_type.setText(video.getVod_type());
        activity.video_director.setText(video.getVod_director());
        activity.video_actors.setText(video.getVod_actor());
        activity.video_introduction.setText(video.getVod_plot());
        List<Video.Episode> episodes = video.getVod_detailsDetails();
        // With no episodes the texts stay filled but nothing plays, and the screen stays open.
        if (episodes == null || episodes.isEmpty()) {
            Toast.makeText(activity, R.string.play_error, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.history = AppDatabase.getInstance().getHistory(video.getVod_id());
        // A stored index past the list's end is ignored, for example 12 when only 10 episodes
        // exist.
        if (activity.history != null && activity.history.getEpisode() < episodes.size()) {
            activity.currentEpisode = activity.history.getEpisode();
        }
        if (episodes.size() > 1) {
            activity.episodeAdapter.addAll(0, episodes);
            // Example: 23 episodes give the labels 1-10, 11-20 and 21-23. With 21 episodes the
            // last group starts and ends at 21, so its label is just 21.
            for (int start = 1; start <= episodes.size(); start += 10) {
                int end = Math.min(start + 9, episodes.size());
                activity.episodeGroupAdapter.add(start == end ? String.valueOf(start) : start + "-" + end);
            }
        } else {
            activity.episode_content.setVisibility(View.GONE);
            activity.episode_group.setVisibility(View.GONE);
        }
        MovieDetailActivity.updatePlayback(activity, episodes.get(activity.currentEpisode).getUrl());
        activity.full_screen.requestFocus();
    }
}
