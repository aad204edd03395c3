package com.live.app.ui;

import android.view.MotionEvent;

import com.garrarel.imlive.activity.TvLiveActivity;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

/**
 * Touch on the live picture: a tap opens or closes the channel list, a double tap the settings,
 * a vertical swipe over a fifth of the height changes the channel.
 */
public class GestureListener implements OnTouchGestureListener {
    private final TvLiveActivity activity;
    /**
     * The vertical distance summed over one gesture; it is reset on every down and at the end.
     */
    private float swipe;

    public GestureListener(TvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent event) {
        // Without any channel groups a tap leaves the panel shut.
        if (activity.channelGroupAdapter.size() > 0) activity.animateChannelPanel(!activity.isChannelPanelShowing());
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        activity.animateSettingPanel(!activity.isSettingPanelShowing());
    }

    @Override
    public void onDown(MotionEvent event) {
        swipe = 0;
    }

    @Override
    public void onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        swipe += distanceY;
    }

    @Override
    public void onEndGesture() {
        int height = activity.gestureCover.height;
        // With a 1000 px cover a swipe must pass 200 px. A zero height skips switching, and
        // nothing switches while a panel is open.
        if (height > 0 && Math.abs(swipe) > height / 5f && activity.channelGroupAdapter.size() > 0
                && !activity.isChannelPanelShowing() && !activity.isSettingPanelShowing()) {
            activity.switchChannel(swipe > 0);
        }
        // The reset here keeps a finished swipe from counting towards the next one.
        swipe = 0;
    }
}
