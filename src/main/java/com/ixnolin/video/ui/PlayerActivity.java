/*
 * Plays video full screen using the shared player that MovieDetailActivity prepared. onCreate
 * moves the player into player_canvas and takes the gesture, controller and setting covers from
 * the shared receiver group by key. dispatchKeyEvent maps remote keys to actions. The menu and
 * down keys open the settings panel. Left and right accumulate a seek offset while held and commit
 * it on release. Center or enter toggles pause and resume. Back steps out of open panels before
 * finishing. Both dispatchKeyEvent and onBackPressed use the three covers found in onCreate.
 */
package com.ixnolin.video.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.box.imtv.base.BaseActivity;
import com.box.imtv.cover.ControllerCover;
import com.box.imtv.cover.GestureCover;
import com.box.imtv.cover.SettingCover;
import com.ixnolin.video.bean.Video;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

import app.db.AppDatabase;
import app.core.common.player.VideoPlayerManager;

public class PlayerActivity extends BaseActivity{

    @BindView(R.id.player_canvas)
    public RelativeLayout player_canvas;
    public ReceiverGroup coverManager;
    public GestureCover gestureCover;
    public ControllerCover controllerCover;
    public SettingCover settingCover;
    public RelationAssist videoPlayer;

    public Video video;
    /**
     * True only when the intent carried a Video; it gates the history write in resetSeek.
     */
    public boolean fromDetail;
    /**
     * Running total of the seek steps since the last commit, in the same units as
     * gestureCover.duration.
     */
    public float seekOffset;

    @Override
    public int getLayoutId() {
        return R.layout.player_layout;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Null when the activity was started without the detail_data extra.
        video = (Video) getIntent().getSerializableExtra("detail_data");
        if (video != null) {
            fromDetail = true;
        }

        // 把播放器挂到当前页面的画布上
        VideoPlayerManager.getInstance().attach(player_canvas, null);
        // 取出各个 Cover
        coverManager = VideoPlayerManager.getInstance().playerAssist.receiverGroup;
        // Covers are looked up by key: those the detail page stored on the shared player, else
        // the shared player's own.
        gestureCover = (GestureCover) coverManager.getReceiver("gesture_cover");
        controllerCover = (ControllerCover) coverManager.getReceiver("controller_cover");
        settingCover = (SettingCover) coverManager.getReceiver("setting_cover");

        videoPlayer = VideoPlayerManager.getInstance().playerAssist;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The offset is zeroed first so the next press starts a new seek; the gesture cover then
     * commits, and its resulting position is saved to history.
     */
    public final void resetSeek() {
        seekOffset = 0;
        controllerCover.resetHideTimer();
        gestureCover.commitSeek();
        if (fromDetail) {
            // 更新播放历史坐标
            AppDatabase.getInstance().updatePlayPosition(video.getVod_id(), gestureCover.currentPosition);
        }
    }

    /**
     * Example: holding left sends repeated ACTION_DOWN events, each adding -10; three give -30,
     * shown as -30/600 = -0.05 when the duration is 600.
     */
    public final void seekBy(float offset) {
        if (!controllerCover.isShowing()) {
            controllerCover.setShowing(true);
        }
        seekOffset += offset;
        gestureCover.showSeekProgress(seekOffset / gestureCover.duration);
    }

    /**
     * 按键事件监听处理
     * @param event 按键事件
     * @return 事件是否已被消费
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Read once, so every branch sees the controller state from when the key arrived, even
        // after setShowing calls made during this event.
        boolean controlerVisible = controllerCover.isShowing();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!controlerVisible) {
                    settingCover.isShown();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (controlerVisible) {

                } else if (settingCover.isShown()) {

                } else {
                    // Reacts only on ACTION_DOWN, so one press opens the panel once rather than on
                    // both down and up.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        settingCover.setShown(true);
                    }
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (controlerVisible) {

                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!settingCover.isShown()) {
                        settingCover.setShown(true);
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!settingCover.isShown()) {
                    // Each ACTION_DOWN, including key repeats, shows the controller or extends its
                    // hide timer and adds one step; ACTION_UP commits the accumulated offset.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!controlerVisible) {
                            controllerCover.setShowing(true);
                        } else {
                            controllerCover.resetHideTimer();
                        }
                        seekBy(-10);
                    } else if (event.getAction() == KeyEvent.ACTION_UP){
                        controllerCover.resetHideTimer();
                        resetSeek();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!settingCover.isShown()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!controlerVisible) {
                            controllerCover.setShowing(true);
                        } else {
                            controllerCover.resetHideTimer();
                        }
                        seekBy(10);
                    } else if (event.getAction() == KeyEvent.ACTION_UP){
                        controllerCover.resetHideTimer();
                        resetSeek();
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // 设置面板打开时先关闭它
                if (settingCover.isShown()) {
                    settingCover.setShown(false);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (settingCover.isShown()) {

                } else {
                    // The toggle runs on ACTION_UP only and is consumed there; the matching
                    // ACTION_DOWN falls through to the default dispatch.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (videoPlayer.player.isPlaying()) {
                            videoPlayer.player.pause();
                            controllerCover.setShowing(true);
                        } else {
                            videoPlayer.player.resume();
                            controllerCover.setShowing(false);
                        }
                        return true;
                    }
                }
                break;
        }
        // Keys not consumed above still get the default handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Each back press closes one layer: first the settings panel, then the controller, and
        // only then the page.
        if (settingCover.isShown()) {
            settingCover.setShown(false);
        } else if (controllerCover.isShowing()){
            controllerCover.setShowing(false);
        } else {
            // Finishing after the transition runs the shared-element return to the detail page's
            // preview frame.
            finishAfterTransition();
            super.onBackPressed();
        }
    }


}
