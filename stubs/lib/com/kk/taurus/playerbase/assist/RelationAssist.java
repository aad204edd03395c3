/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): a player with
 * its container (render view and covers) that is not tied to one layout: the container is
 * attached to whichever ViewGroup shows the video, so playback goes on across screens.
 */
package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.SuperContainer;

public class RelationAssist {
    public final AVPlayer player;
    public final SuperContainer container;
    /** The covers shown when the container is attached. */
    public ReceiverGroup receiverGroup;
    /** The source play() plays. */
    public DataSource dataSource;
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;

    public RelationAssist(Context context) {
        player = new AVPlayer(context);
        container = new SuperContainer(context);
        container.bindPlayer(player);
        player.setOnPlayerEventListener((eventCode, bundle) -> {
            container.dispatchPlayEvent(eventCode, bundle);
            if (onPlayerEventListener != null) onPlayerEventListener.onPlayerEvent(eventCode, bundle);
        });
        player.setOnErrorEventListener((eventCode, bundle) -> {
            container.dispatchErrorEvent(eventCode, bundle);
            if (onErrorEventListener != null) onErrorEventListener.onErrorEvent(eventCode, bundle);
        });
    }

    /** Moves the container (with the receiver group's covers) into parent, filling it. */
    public void attachContainer(ViewGroup parent) {
        if (container.getParent() instanceof ViewGroup) ((ViewGroup) container.getParent()).removeView(container);
        container.setReceiverGroup(receiverGroup, player);
        parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void play() {
        if (dataSource == null) return;
        player.setDataSource(dataSource);
        player.start();
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        onErrorEventListener = listener;
    }

    /** Releases the player and the container's covers. */
    public void destroy() {
        player.destroy();
        container.destroy();
    }
}
