/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): receives the
 * player's events. The codes and their names are the ones the app's screens read.
 */
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {
    int PLAYER_EVENT_ON_DATA_SOURCE_SET = -99001;
    int PLAYER_EVENT_ON_SURFACE_HOLDER_UPDATE = -99002;
    int PLAYER_EVENT_ON_SURFACE_UPDATE = -99003;
    int PLAYER_EVENT_ON_START = -99004;
    int PLAYER_EVENT_ON_PAUSE = -99005;
    int PLAYER_EVENT_ON_RESUME = -99006;
    int PLAYER_EVENT_ON_STOP = -99007;
    int PLAYER_EVENT_ON_RESET = -99008;
    int PLAYER_EVENT_ON_DESTROY = -99009;
    int PLAYER_EVENT_ON_BUFFERING_START = -99010;
    int PLAYER_EVENT_ON_BUFFERING_END = -99011;
    int PLAYER_EVENT_ON_BUFFERING_UPDATE = -99012;
    /** Bundle: {@link EventKey#INT_DATA} the target position (ms). */
    int PLAYER_EVENT_ON_SEEK_TO = -99013;
    int PLAYER_EVENT_ON_SEEK_COMPLETE = -99014;
    int PLAYER_EVENT_ON_VIDEO_RENDER_START = -99015;
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;
    /** Bundle: {@link EventKey#INT_ARG1} width, {@link EventKey#INT_ARG2} height. */
    int PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE = -99017;
    int PLAYER_EVENT_ON_PREPARED = -99018;
    /** Every second while playing. Bundle: INT_ARG1 position, INT_ARG2 duration (ms). */
    int PLAYER_EVENT_ON_TIMER_UPDATE = -99019;
    int PLAYER_EVENT_ON_AUDIO_RENDER_START = -99021;
    int PLAYER_EVENT_ON_AUDIO_DECODER_START = -99022;
    int PLAYER_EVENT_ON_AUDIO_SEEK_RENDERING_START = -99023;
    int PLAYER_EVENT_ON_NETWORK_BANDWIDTH = -99024;
    int PLAYER_EVENT_ON_BAD_INTERLEAVING = -99025;
    int PLAYER_EVENT_ON_NOT_SEEK_ABLE = -99026;
    int PLAYER_EVENT_ON_METADATA_UPDATE = -99027;
    int PLAYER_EVENT_ON_TIMED_TEXT_ERROR = -99028;
    int PLAYER_EVENT_ON_UNSUPPORTED_SUBTITLE = -99029;
    int PLAYER_EVENT_ON_SUBTITLE_TIMED_OUT = -99030;
    /** Bundle: {@link EventKey#INT_DATA} the new state (BaseInternalPlayer.STATE_*). */
    int PLAYER_EVENT_ON_STATUS_CHANGE = -99031;
    /** The stream's tracks. Bundle: VIDEO_DATA, AUDIO_DATA, SUBTITLE_DATA lists of ImTrackInfo. */
    int PLAYER_EVENT_ON_INIT_SUBTITLE_OK = -99032;
    int PLAYER_EVENT_CHANGE_SUBTITLE_START = -99033;
    int PLAYER_EVENT_ON_PROVIDER_DATA_START = -99050;
    int PLAYER_EVENT_ON_PROVIDER_DATA_SUCCESS = -99051;
    int PLAYER_EVENT_ON_PROVIDER_DATA_ERROR = -99052;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
