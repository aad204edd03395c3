/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): the view that
 * holds the render view and, above it, the covers of a ReceiverGroup (by cover level). It hands
 * the player's events and errors to every cover and the covers' events to every cover and to its
 * OnReceiverEventListener.
 */
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.RenderTextureView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SuperContainer extends FrameLayout {
    public final RenderTextureView renderView;
    private final FrameLayout coverLayer;
    private ReceiverGroup receiverGroup;
    private OnReceiverEventListener onReceiverEventListener;

    public SuperContainer(Context context) {
        super(context);
        renderView = new RenderTextureView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverLayer = new FrameLayout(context);
        addView(coverLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The player that draws on this container's render view. */
    public void bindPlayer(AVPlayer player) {
        renderView.bindPlayer(player);
    }

    /** Shows the group's covers (replacing the former ones) and binds them to the player's state. */
    public void setReceiverGroup(ReceiverGroup group, PlayerStateGetter stateGetter) {
        coverLayer.removeAllViews();
        receiverGroup = group;
        if (group == null) return;
        List<BaseCover> covers = new ArrayList<>(group.getReceivers());
        Collections.sort(covers, (a, b) -> Integer.compare(a.getCoverLevel(), b.getCoverLevel()));
        for (BaseCover cover : covers) {
            cover.bind(stateGetter, receiverEvents);
            View view = cover.coverView;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            coverLayer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public ReceiverGroup getReceiverGroup() {
        return receiverGroup;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        onReceiverEventListener = listener;
    }

    private final OnReceiverEventListener receiverEvents = (eventCode, bundle) -> {
        if (receiverGroup != null) {
            for (BaseCover cover : receiverGroup.getReceivers()) cover.onReceiverEvent(eventCode, bundle);
        }
        if (onReceiverEventListener != null) onReceiverEventListener.onReceiverEvent(eventCode, bundle);
    };

    public void dispatchPlayEvent(int eventCode, Bundle bundle) {
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE && bundle != null) {
            renderView.setVideoSize(bundle.getInt(EventKey.INT_ARG1), bundle.getInt(EventKey.INT_ARG2));
        }
        if (receiverGroup == null) return;
        for (BaseCover cover : receiverGroup.getReceivers()) cover.onPlayerEvent(eventCode, bundle);
    }

    public void dispatchErrorEvent(int eventCode, Bundle bundle) {
        if (receiverGroup == null) return;
        for (BaseCover cover : receiverGroup.getReceivers()) cover.onErrorEvent(eventCode, bundle);
    }

    /** Takes the covers off and lets the render view go from its player. */
    public void destroy() {
        setReceiverGroup(null, null);
        renderView.bindPlayer(null);
    }
}
