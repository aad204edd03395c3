/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): receives the
 * timed text (subtitle cues) of the stream's selected subtitle track while it plays.
 */
package com.kk.taurus.playerbase.event;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface OnTimedTextListener {
    /** The cues to show now; an empty list clears them. A listener takes the cues it draws. */
    default void onTimedText(List<Cue> cues) {
    }
}
