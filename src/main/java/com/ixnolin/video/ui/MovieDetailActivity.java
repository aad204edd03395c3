/*
 * Shows one video's detail page on a TV layout. onCreate reads the video_id extra. It installs its
 * own covers and this activity as a listener on the shared VideoPlayerManager singleton. It then
 * builds three horizontal rows (episodes, episode groups, recommendations) and requests the
 * details, handing the response to EpisodeLoadCallback. updatePlayback turns the video, the
 * current episode and any history record into one DataSource and attaches the player to the
 * preview frame. launchingPlayer lets the shared player keep running while PlayerActivity takes it
 * over. onDestroy tears the shared player down and clears the singleton.
 */
package com.ixnolin.video.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;

import butterknife.BindView;
import butterknife.OnClick;

import com.box.imtv.base.BaseActivity;
import com.box.imtv.widgets.ScaleConstraintLayout;
import com.ixnolin.video.bean.Favorites;
import com.ixnolin.video.bean.History;
import com.ixnolin.video.bean.Video;
import com.ixnolin.video.presenter.EpisodeContentPresenter;
import com.ixnolin.video.presenter.EpisodeGroupPresenter;
import com.ixnolin.video.presenter.RecommendContentPresenter;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.provider.IDataProvider;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import app.ui.util.ApiUrls;
import app.db.AppDatabase;
import app.core.common.player.PlayerManagerProvider;
import app.core.common.player.VideoPlayerManager;
import app.core.common.provider.DefaultDataProvider;
import lib.display.metrics.util.DensityUtil;
import app.video.detail.support.EpisodeContentBridge;
import app.video.detail.support.EpisodeGroupBridge;
import app.video.detail.support.EpisodeLoadCallback;
import app.video.detail.support.RecommendContentBridge;

/**
 * 电影详情页
 */

public class MovieDetailActivity extends BaseActivity implements OnPlayerEventListener {
    public static final int DEFAULT_POSITION = 0;
    @BindView(R.id.full_screen)
    public ScaleConstraintLayout full_screen;
    @BindView(R.id.favorite)
    public ScaleConstraintLayout collecting;
    @BindView(R.id.feedback)
    public ScaleConstraintLayout feedback;
    @BindView(R.id.video_preview)
    public FrameLayout mVideo;
    @BindView(R.id.episode_content)
    public HorizontalGridView episode_content;
    @BindView(R.id.episode_group)
    public HorizontalGridView episode_group;
    @BindView(R.id.recommend_content)
    public HorizontalGridView recommend_content;
    @BindView(R.id.video_name)
    public TextView video_name;
    @BindView(R.id.video_type)
    public TextView video_type;
    @BindView(R.id.video_director)
    public TextView video_director;
    @BindView(R.id.video_actors)
    public TextView video_actors;
    @BindView(R.id.video_introduction)
    public TextView video_introduction;
    public int selectedGroupPosition = 0;
    /**
     * Index into episodeAdapter and episode_content; it is also compared with the history record's
     * episode in updatePlayback.
     */
    public int currentEpisode = 0;
    public ArrayObjectAdapter episodeAdapter;
    public ArrayObjectAdapter episodeGroupAdapter;
    public ArrayObjectAdapter recommendAdapter;
    public IDataProvider dataProvider;
    /**
     * Stays null until something assigns it; the favorite click checks for null, but
     * updatePlayback dereferences it unconditionally.
     */
    public Video video = null;
    /**
     * When non-null, updatePlayback derives the start position from it and may write it back to
     * the database.
     */
    public History history;
    public ReceiverGroup coverManager;
    /**
     * Set on the full-screen click and cleared in the next onResume, so onPause and onStop skip
     * pausing and stopping the shared player during the hand-off.
     */
    public boolean launchingPlayer;
    /**
     * One DataSource is reused for every episode; the start position is written only when history
     * exists, so without history it keeps whatever value it already has.
     */
    public DataSource playParams;

    @Override
    public int getLayoutId() {
        return R.layout.movie_detail_layout;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 一直点亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 0 marks a missing extra; returning here skips the covers, adapters and request, so
        // dataProvider stays null, which onDestroy checks for.
        long videoID = getIntent().getLongExtra("video_id", 0L);
        if (videoID == 0L) return;

        // 初始化播放控制器 VideoPlayerManager
        // 1.创建自定义 Cover
        coverManager = PlayerManagerProvider.getInstance().createCovers(this);
        // This replaces the shared player's receiver group; PlayerActivity later reads its covers
        // back out of the same group by key.
        VideoPlayerManager.getInstance().playerAssist.receiverGroup = coverManager;
        // 2.将播放回调监听指向当前的Activity
        VideoPlayerManager.getInstance().addOnPlayerEventListener(this);

        // 设置适配器
        episode_content.setItemAnimator(null);
        // The gap is given in dp and converted to pixels so it scales with screen density.
        episode_content.setHorizontalSpacing(DensityUtil.dpToPx(this, 10f));
        // Each row pairs an ArrayObjectAdapter that holds the items and their presenter with a
        // bridge that feeds the grid; the focus zoom is attached to the bridge.
        episodeAdapter = new ArrayObjectAdapter(new EpisodeContentPresenter());
        EpisodeContentBridge episodeContentBridge = new EpisodeContentBridge(this, episodeAdapter);
        episode_content.setAdapter(episodeContentBridge);
        // 设置焦点缩放Highlight
        FocusHighlightHelper.setupBrowseItemFocusHighlight(episodeContentBridge, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);

        episode_group.setItemAnimator(null);
        episode_group.setHorizontalSpacing(DensityUtil.dpToPx(this, 10f));
        episodeGroupAdapter = new ArrayObjectAdapter(new EpisodeGroupPresenter());
        EpisodeGroupBridge episodeGroupBridge = new EpisodeGroupBridge(this, episodeGroupAdapter);
        episode_group.setAdapter(episodeGroupBridge);
        // 设置焦点缩放Highlight
        FocusHighlightHelper.setupBrowseItemFocusHighlight(episodeGroupBridge, FocusHighlight.ZOOM_FACTOR_LARGE, false);

        recommend_content.setItemAnimator(null);
        recommend_content.setHorizontalSpacing(DensityUtil.dpToPx(this, 16f));
        recommendAdapter = new ArrayObjectAdapter(new RecommendContentPresenter());
        RecommendContentBridge recommendContentBridge = new RecommendContentBridge(this, recommendAdapter);
        recommend_content.setAdapter(recommendContentBridge);
        // 设置焦点缩放Highlight
        FocusHighlightHelper.setupBrowseItemFocusHighlight(recommendContentBridge, FocusHighlight.ZOOM_FACTOR_LARGE, false);

        dataProvider = new DefaultDataProvider();
        // The same provider instance is destroyed in onDestroy.
        VideoPlayerManager.getInstance().playerAssist.player.setDataProvider(dataProvider);

        playParams = new DataSource();

        showLoadingMessage(getResources().getString(R.string.loading));
        // 获取视频详情数据
        String url = ApiUrls.getVodInfoUrl();
        GetRequest<String> episodeReq = new GetRequest<>(url);
        // Tagging the request with this activity lets onDestroy cancel it with cancelTag(this).
        episodeReq.tag(this);
        episodeReq.params("vod_id", videoID, new boolean[0]);
        // The callback receives this activity and handles the response.
        episodeReq.execute(new EpisodeLoadCallback(this));

    }

    /**
     * 更新播放地址，并播放
     *
     * @param videoUrl 视频播放地址
     */
    public static void updatePlayback(MovieDetailActivity self, String videoUrl) {
        // 先检查是否已经有播放记录
        boolean isUpdateHistory = false;
        // With a history record the start position comes from history. In both cases the play
        // parameters are then filled from video: id, title, picture and episode.
        if (self.history != null) {
            // 判断当前播放的是否是上次记录集数
            if (self.currentEpisode != self.history.getEpisode()) {
                // Example: history says episode 2 with startPos 500 and jumpStart 90, and episode
                // 3 is chosen; the episode becomes 3 and startPos becomes 90.
                self.history.setEpisode(self.currentEpisode);
                self.history.setStartPos(self.history.getJumpStart());
                isUpdateHistory = true;
            }
            // Example: same episode with startPos 500 and jumpStart 90 resumes at 500 without a
            // write; startPos 40 or 90 is reset to 90 and saved.
            if (self.history.getStartPos() > self.history.getJumpStart()) {
                self.playParams.setStartPos(self.history.getStartPos());
            } else {
                // 重置起播点
                self.history.setStartPos(self.history.getJumpStart());
                self.playParams.setStartPos(self.history.getJumpStart());
                isUpdateHistory = true;
            }

            if (isUpdateHistory) {
                // The database is written only when the episode or the start position changed
                // above.
                AppDatabase.getInstance().updateHistory(self.history);
            }

        }
        // 拼装播放参数：ID、标题、图片、集数......
        self.playParams.setId(self.video.getVod_id());
        self.playParams.setTitle(self.video.getVod_name());
        self.playParams.seteTitle(self.video.getVod_name_en());
        self.playParams.setSid(self.video.getVod_big());
        self.playParams.setPic(self.video.getVod_bak());
        self.playParams.setEpisode(self.currentEpisode);
        self.playParams.setLive(false);
        self.playParams.setData(videoUrl);
        // Moves the shared player into the preview frame with these parameters.
        VideoPlayerManager.getInstance().attach(self.mVideo, self.playParams);
        // The playing marker is drawn only when the video has more than one episode.
        if (self.video.getVod_detailsDetails().size() > 1) {
            self.setEpisodePlaying(true);
        }
        self.episode_content.setSelectedPosition(self.currentEpisode);
    }

    @OnClick({R.id.full_screen, R.id.favorite, R.id.feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.full_screen:
                // Set before the new activity starts, because onPause and onStop of this page run
                // during the transition.
                launchingPlayer = true;
                Intent intent = new Intent(MovieDetailActivity.this, PlayerActivity.class);
                // PlayerActivity reads this extra as a Serializable; when it is null there, the
                // position is not saved.
                intent.putExtra("detail_data", video);
                // Makes the preview frame the shared element of the transition under the name
                // "videoShare".
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                        MovieDetailActivity.this,
                        mVideo,
                        "videoShare");
                ContextCompat.startActivity(MovieDetailActivity.this, intent, options.toBundle());
                break;
            case R.id.favorite:
                if (video != null) {
                    long videoID = video.getVod_id();
                    // 检查数据库中是否存在
                    Favorites favorites = AppDatabase.getInstance().findFavorite(videoID);
                    if (favorites == null) {
                        favorites = new Favorites(video, false);
                        AppDatabase.getInstance().favoritesDao.insert(favorites);
                        Toast.makeText(context, getResources().getString(R.string.favorite_succeed), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.favorite_has), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * 设置当前选集信息
     *
     * @param playing 是否为播放状态
     */
    public final void setEpisodePlaying(boolean playing) {
        // currentEpisode must be a valid index and the item must be a Video.Episode, or the get or
        // the cast fails.
        Video.Episode episode = (Video.Episode) episodeAdapter.get(currentEpisode);
        episode.setPlaying(playing);
        // Replacing the item and notifying a range of one rebinds just that cell, so its playing
        // marker redraws.
        episodeAdapter.replace(currentEpisode, episode);
        episodeAdapter.notifyArrayItemRangeChanged(currentEpisode, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        // Clears every listener on the shared manager, not only this activity's.
        manager.playerEventListeners.clear();
        manager.errorEventListeners.clear();
        manager.receiverEventListeners.clear();
        // 释放播放器及其容器
        RelationAssist assist = manager.playerAssist;
        // The player is destroyed and its listeners are detached before the assist and the
        // container are destroyed.
        assist.player.destroy();
        assist.player.setOnPlayerEventListener(null);
        assist.player.setOnErrorEventListener(null);
        assist.container.setOnReceiverEventListener(null);
        assist.dataSource = null;
        assist.destroy();
        assist.container.destroy();
        ViewParent parent = assist.container.getParent();
        // The instanceof test already excludes null.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(assist.container);
        }
        assist.receiverGroup = null;
        // Nulling the static instance drops the reference to the manager torn down above.
        VideoPlayerManager.instance = null;
        // 取消本页面发起的请求
        OkGo.OkGoHolder.INSTANCE.cancelTag(this);
        if (dataProvider != null) {
            dataProvider.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!launchingPlayer) {
            VideoPlayerManager.getInstance().playerAssist.player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from PlayerActivity, and moves the player
        // back into the preview frame without passing a new data source.
        VideoPlayerManager.getInstance().attach(mVideo, null);
        if (launchingPlayer) {
            // This is the only place the flag is cleared, so it covers the whole hand-off from the
            // click through onPause and onStop to the return.
            launchingPlayer = false;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Like onPause, this leaves the shared player playing while it moves to PlayerActivity.
        if (!launchingPlayer) {
            VideoPlayerManager.getInstance().playerAssist.player.stop();
        }
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {

    }
}
