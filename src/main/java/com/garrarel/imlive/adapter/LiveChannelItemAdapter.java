/*
 * Binds LiveChannelItem objects to channel rows that show a number, two names, a logo loaded with
 * Picasso and a playing indicator. The row whose channelIndex equals playingIndex is drawn in the
 * danger color with its AnimationDrawable running. Every other row is white, with the animation
 * stopped and the icon hidden. Each bind attaches focus and click listeners that carry this
 * adapter, the item and its index in the data list. itemListener holds the callback set through
 * setOnItemFocusListener, whose two methods cover focus and click.
 */
package com.garrarel.imlive.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.tw.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class LiveChannelItemAdapter extends BaseQuickAdapter {
    /**
     * playingIndex is compared with each item's channelIndex, not with the adapter position.
     * Because it starts at 0, the item with channelIndex 0 is marked as playing until the value
     * changes.
     */
    public int playingIndex = 0;
    public ItemListener itemListener;

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        LiveChannelItem data = (LiveChannelItem) item;
        TextView tvLiveNumber = helper.getView(R.id.live_number);
        TextView liveItemName = helper.getView(R.id.live_item_name);
        TextView liveItemNameEn = helper.getView(R.id.live_item_name_en);
        ImageView playingStatus = helper.getView(R.id.playing_status);
        // Formatting with %s turns the channel number into text; an int passed straight to setText
        // would be read as a string resource id.
        tvLiveNumber.setText(String.format("%s", data.getChannelNum()));
        liveItemName.setText(data.getName());
        liveItemNameEn.setText(data.getName_en());

        if (data.getChannelIndex() == playingIndex) {
            tvLiveNumber.setTextColor(mContext.getResources().getColor(R.color.danger));
            liveItemName.setTextColor(mContext.getResources().getColor(R.color.danger));
            liveItemNameEn.setTextColor(mContext.getResources().getColor(R.color.danger));
            playingStatus.setVisibility(View.VISIBLE);
            // The playing_status background must be an AnimationDrawable, or this cast throws.
            AnimationDrawable animationDrawable = (AnimationDrawable) playingStatus.getBackground();
            animationDrawable.start();
        }else {
            tvLiveNumber.setTextColor(Color.WHITE);
            liveItemName.setTextColor(Color.WHITE);
            liveItemNameEn.setTextColor(Color.WHITE);
            AnimationDrawable animationDrawable = (AnimationDrawable) playingStatus.getBackground();
            animationDrawable.stop();
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
            playingStatus.setVisibility(View.INVISIBLE);
        }

        ImageView liveLogo = helper.getView(R.id.live_logo);
        // An empty logo skips Picasso and shows load_fail. For remote logos the same image serves
        // as placeholder and error, so a recycled row shows load_fail instead of the previous logo
        // while the new one loads.
        if (data.getLogo().isEmpty()) {
            liveLogo.setImageResource(R.mipmap.load_fail);
        } else {
            RequestCreator imageRequest = Picasso.get().load(data.getLogo());
            imageRequest.placeholder(R.mipmap.load_fail);
            imageRequest.error(R.mipmap.load_fail);
            // With a null callback there is no notice of load success or failure.
            imageRequest.into(liveLogo,null);
        }
        int position = mData.indexOf(data);
        helper.itemView.setOnFocusChangeListener(new ItemFocusChangeListener(this,data,position));
        helper.itemView.setOnClickListener(new ItemViewClickListener(this,data,position));
    }

    public void setOnItemFocusListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public LiveChannelItemAdapter() {
        super(R.layout.item_live_channel, null);
    }

    public interface ItemListener {
        void onItemFocus(LiveChannelItem liveChannelItem, View view, int position);
        void onItemClick(LiveChannelItem liveChannelItem, View view, int position);

    }
}
