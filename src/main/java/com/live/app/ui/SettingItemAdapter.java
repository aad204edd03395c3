/*
 * Handles focus and clicks on the settings panel's items. Every focus gain and every click
 * schedules message 1070 eight seconds ahead through the activity. A click then dispatches on the
 * item's group index and its position within that group. It stores the choice with Hawk or
 * AppUtils, applies it to the activity's video view or clock, and for single-choice groups marks
 * it through TvLiveActivity.selectSettingItem. Feedback and "other" entries are told apart by
 * comparing the item's name with localized strings.
 */
package com.live.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.box.imtv.bean.Header;
import com.box.imtv.ui.FeedbackActivity;
import com.garrarel.imlive.activity.TvLiveActivity;
import com.garrarel.imlive.adapter.ChannelBridgeAdapter;
import com.garrarel.imlive.bean.LiveSettingItem;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.player.ImTrackInfo;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

import java.util.Locale;

import app.net.ApiCallback;
import app.ui.util.ApiUrls;
import app.ui.util.AppUtils;

/**
 * The settings panel's items: a click applies and saves the choice. Groups by position: 0 aspect
 * ratio, 1 decoder, 2 feedback, 3 clock / reverse keys / cross-group switching, 4 others, then
 * the stream's resolution and subtitle tracks.
 */
public class SettingItemAdapter extends ChannelBridgeAdapter {
    private final TvLiveActivity activity;

    public SettingItemAdapter(TvLiveActivity activity, ArrayObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    public ItemFocusListener getFocusListener() {
        return (View itemView, Presenter.ViewHolder viewHolder, Object item, boolean hasFocus, int position) -> {
            // Moving between items reschedules message 1070 the same way the group list does.
            if (hasFocus) activity.scheduleMessage(1070, 8 * 1000);
        };
    }

    @Override
    public ItemClickListener getClickListener() {
        return (View itemView, Presenter.ViewHolder viewHolder, Object object, int position) -> {
            LiveSettingItem item = (LiveSettingItem) object;
            activity.scheduleMessage(1070, 8 * 1000);
            switch (item.getGroupIndex()) {
                case 0:
                    // The position indexes AspectRatio.values() directly, so the group's items
                    // must follow the enum's declaration order; a position past the enum's length
                    // throws ArrayIndexOutOfBoundsException.
                    AspectRatio ratio = AspectRatio.values()[position];
                    Hawk.put("play_ratio", ratio);
                    activity.mVideoView.setAspectRatio(ratio);
                    TvLiveActivity.selectSettingItem(activity, item, position);
                    break;
                case 1:
                    // The position doubles as the decoder type: it is saved through AppUtils, set
                    // as PlayerBase's global player type and passed to the view.
                    AppUtils.setPlayType(position);
                    PlayerConfig.playerType = position;
                    activity.mVideoView.switchDecoder(position);
                    // The decoder is switched before the current channel is played again, so the
                    // replay uses the chosen decoder.
                    activity.playChannel(activity.currentItem);
                    TvLiveActivity.selectSettingItem(activity, item, position);
                    break;
                case 2:
                    // Items are matched by their displayed text, so changing the customer_service
                    // string changes which branch runs. Any other name is sent as the feedback
                    // type.
                    if (item.getItemName().equals(activity.getString(R.string.customer_service))) {
                        activity.startActivity(new Intent(activity, FeedbackActivity.class));
                    } else {
                        sendFeedback(item.getItemName());
                    }
                    break;
                case 3:
                    // Items in group 3 are toggles, not a single choice: the new state is the
                    // opposite of the item's current one.
                    boolean selected = !item.isItemSelected();
                    // The position picks the Hawk key, so the group must list exactly these three
                    // items in this order; position 3 or higher throws
                    // ArrayIndexOutOfBoundsException.
                    String[] keys = {"live_show_time", "live_channel_reverse", "live_cross_group"};
                    Hawk.put(keys[position], selected);
                    // Only the clock toggle changes something on screen here; the other two values
                    // are only stored.
                    if (position == 0) activity.tvTime.setVisibility(selected ? View.VISIBLE : View.GONE);
                    item.setItemSelected(selected);
                    // Replacing the item at its own position makes the adapter rebind that row, so
                    // the new selected state is drawn.
                    activity.settingItemAdapter.replace(position, item);
                    break;
                case 4:
                    openOther(item.getItemName());
                    break;
                default:
                    // An item without track info does nothing more, although message 1070 was
                    // already rescheduled above.
                    if (item.getImTrackInfo() == null) break;
                    // Subtitle tracks go to setSubtitleTrack; every other track type is passed to
                    // setVideoTrack, which is how the resolution items switch quality.
                    if (item.getImTrackInfo().getTrackType() == ImTrackInfo.TRACK_TYPE_SUBTITLE) {
                        activity.mVideoView.setSubtitleTrack(item.getImTrackInfo().getTrackId());
                    } else {
                        activity.mVideoView.setVideoTrack(item.getImTrackInfo().getTrackId());
                    }
                    TvLiveActivity.selectSettingItem(activity, item, position);
                    break;
            }
        };
    }

    private void openOther(String name) {
        // The name is compared with each localized string in turn; a name that matches none does
        // nothing.
        if (name.equals(activity.getString(R.string.check_update))) {
            activity.checkUpdate(true);
        } else if (name.equals(activity.getString(R.string.instructions))) {
            // Closes the settings panel and shows the tips overlay. The countdown of 20 is stored
            // on the activity before message 1079 is sent with zero delay, so the value is in
            // place when that message is handled.
            activity.animateSettingPanel(false);
            activity.operatingTipsCountdown = 20;
            activity.operating_tips.setVisibility(View.VISIBLE);
            TvLiveActivity.sendDelayedMessage(activity, 1079, 0);
        } else if (name.equals(activity.getString(R.string.device_migration))) {
            // These screens are started by class name string, so a renamed or removed activity
            // fails only when the item is clicked.
            activity.startActivity(new Intent().setClassName(activity, "com.box.imtv.ui.BindingDeviceActivity"));
        } else if (name.equals(activity.getString(R.string.app_name))) {
            activity.startActivity(new Intent().setClassName(activity, "com.ixnolin.video.ui.IMActivity"));
        } else if (name.equals(activity.getString(R.string.vod_records))) {
            activity.startActivity(new Intent().setClassName(activity, "com.ixnolin.video.ui.HistoryActivity"));
        } else if (name.equals(activity.getString(R.string.account_settings))) {
            activity.startActivity(new Intent().setClassName(activity, "com.box.imtv.ui.AccountActivity"));
        }
    }

    /** Reports a problem with the channel playing to the server and shows its answer. */
    private void sendFeedback(String type) {
        // With nothing playing, the channel name is empty and video_id is 0, so a report is still
        // sent.
        String channel = activity.currentItem == null ? "" : activity.currentItem.getName();
        // The JSON is built by hand: the two free-text values go through JSONObject.quote, and the
        // locale is placed between literal quotes. For example, tid 12, name News, type No sound
        // and locale en_US give {"video_id":12,"error_content":"News","error_type":"No
        // sound","episodes":0,"client_language":"en_US"}.
        String data = "{\"video_id\":" + (activity.currentItem == null ? 0 : activity.currentItem.getTid())
                + ",\"error_content\":" + JSONObject.quote(channel)
                + ",\"error_type\":" + JSONObject.quote(type)
                + ",\"episodes\":0,\"client_language\":\"" + Locale.getDefault() + "\"}";
        // The request is tagged with the activity so OkGo can cancel it by that tag. The JSON
        // travels as the single query parameter data.
        new GetRequest<Header<String>>(ApiUrls.getFeedbackUrl()).tag(activity).params("data", data)
                .execute(new ApiCallback<Header<String>>() {
                    @Override
                    public void onSuccess(Response<Header<String>> response) {
                        // Only a success with a body shows a toast; a failure shows nothing from
                        // here.
                        if (response.body() != null) {
                            Toast.makeText(activity, response.body().msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
