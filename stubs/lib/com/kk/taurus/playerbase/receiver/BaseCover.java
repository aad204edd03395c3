/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): a layer drawn
 * over the video (loading, controller, subtitles, settings...). Its view is made in the
 * constructor; once its ReceiverGroup is set on a player view it receives the player's events and
 * errors and the other covers' events, can read the player's state, and sends its own events with
 * notifyReceiverEvent.
 */
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseCover {
    private final Context context;
    /** The cover's view, made by onCreateCoverView. */
    public View coverView;
    /** Where notifyReceiverEvent sends to; set when the cover is bound to a player view. */
    public OnReceiverEventListener receiverEventListener;
    private PlayerStateGetter playerStateGetter;

    public BaseCover(Context context) {
        this.context = context;
        coverView = onCreateCoverView(context);
        coverView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onCoverAttachedToWindow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onCoverDetachedToWindow();
            }
        });
    }

    public abstract View onCreateCoverView(Context context);

    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    /** Covers of a higher level are drawn above those of a lower one. */
    public int getCoverLevel() {
        return 0;
    }

    /** Called each time the cover's view is attached to a window. */
    public void onCoverAttachedToWindow() {
    }

    /** Called each time the cover's view is detached from its window. */
    public void onCoverDetachedToWindow() {
    }

    public final Context getContext() {
        return context;
    }

    /** The state of the bound player, null before the cover is bound. */
    public final PlayerStateGetter getPlayerStateGetter() {
        return playerStateGetter;
    }

    /** Sends an event to the screen's handler and to the group's covers. */
    public final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) receiverEventListener.onReceiverEvent(eventCode, bundle);
    }

    /** Binds the cover to a player view (called by the view's container). */
    public final void bind(PlayerStateGetter stateGetter, OnReceiverEventListener listener) {
        playerStateGetter = stateGetter;
        receiverEventListener = listener;
    }
}
