/*
 * Binds Vod items into small cards, six across the screen width, that open another screen when
 * clicked. onCreateViewHolder stores the first parent's Context in context, and bind then uses it
 * for sizing, image loading and starting activities. A bind sizes the card, loads a rounded cover
 * or the default shape and sets the name. It then installs a focus listener that animates the card
 * and posts the cover URL as a BackgroundUpdateEvent. It also installs a click listener that opens
 * either MoreVideoActivity or VideoDetailActivity.
 */
package com.ixnolin.video.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.box.imtv.widgets.ImgConstraintLayout;
import com.ixnolin.video.bean.Vod;
import com.ixnolin.video.ui.MoreVideoActivity;
import com.ixnolin.video.ui.VideoDetailActivity;
import com.garrarel.imlive.tw.R;

import com.core.app.event.BackgroundUpdateEvent;
import com.core.app.widget.focus.FocusAnimator;
import app.ui.util.AppUtils;
import app.ui.util.RoundCornerTransform;
import app.ui.util.ScreenUtil;
import lib.app.common.digest.FileMd5Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.greenrobot.eventbus.EventBus;

public class ViewFourContentPresenter extends Presenter {

    /**
     * Taken from the first parent and reused by every later bind and click.
     */
    public Context context;

    /**
     * Only the poster and name are bound; root receives the focus changes the listener forwards.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public ImgConstraintLayout root;
        public final ImageView poster;
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            poster = itemView.findViewById(R.id.iv_type_four_poster);
            name = itemView.findViewById(R.id.tv_type_four_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_four_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // Non-Vod items are ignored, and a recycled card keeps its prior content and listeners.
        if (item instanceof Vod) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Turned off for non-tablets only and never turned back on here.
            if (!ScreenUtil.isTablet(context)) {
                viewHolder.view.setFocusableInTouchMode(false);
            }
            int maxScreenSize = ScreenUtil.getMaxScreenSize(context);
            int horiPadding = context.getResources().getDimensionPixelSize(R.dimen.home_gridview_padding_hori);
            int horiMargin = context.getResources().getDimensionPixelSize(R.dimen.home_item_hori_margin);
            // Six columns with five gaps, remainder dropped: with 1920, 48 and 16 this is (1920 -
            // 96 - 80) / 6 = 290.
            int itemWidth = (maxScreenSize - horiPadding * 2 - horiMargin * (6 - 1)) / 6;
            viewHolder.view.getLayoutParams().width = itemWidth;
            // Multiplied first to keep int precision, so the 290 example gets 290 * 125 / 268 =
            // 135.
            viewHolder.view.getLayoutParams().height = viewHolder.view.getLayoutParams().width * 125 / 268;
            Vod vod = (Vod) item;
            // Takes the first non-empty of bak, nor and big; if all are empty, the default shape
            // is shown and focus posts whatever big returned.
            String coverUrl;
            if (!TextUtils.isEmpty(vod.getVod_bak())) {
                coverUrl = vod.getVod_bak();
            } else if (!TextUtils.isEmpty(vod.getVod_nor())) {
                coverUrl = vod.getVod_nor();
            } else {
                coverUrl = vod.getVod_big();
            }
            if (!TextUtils.isEmpty(coverUrl)) {
                RequestCreator builder = Picasso.get().load(coverUrl);
                // Hashes the size constants and the URL together, so changing either gives another
                // key.
                String key = FileMd5Util.md5("265" + "/" + "120" + "/" + 10 + "/" + 0 + coverUrl);
                RoundCornerTransform cornerTransform = new RoundCornerTransform(key);
                cornerTransform.centered = true;
                int targetWidth = context.getResources().getDimensionPixelSize(R.dimen.px265);
                int targetHeight = context.getResources().getDimensionPixelSize(R.dimen.px120);
                cornerTransform.targetWidth = targetWidth;
                cornerTransform.targetHeight = targetHeight;
                cornerTransform.configure(context.getResources().getDimensionPixelSize(R.dimen.command_item_radius), 0);
                builder.transform(cornerTransform);
                builder.placeholder(R.drawable.bg_shape_default);
                builder.error(R.drawable.bg_shape_default);
                builder.into(viewHolder.poster, null);
            } else {
                viewHolder.poster.setImageResource(R.drawable.bg_shape_default);
            }
            // An empty name clears the previous text on a recycled view.
            if (!TextUtils.isEmpty(vod.getName())) {
                viewHolder.name.setText(vod.getName());
            } else {
                viewHolder.name.setText("");
            }
            // Rebound on each bind so the listener captures the current card's cover URL.
            viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    FocusAnimator.animateFocus(view, hasFocus);
                    viewHolder.root.onFocusChange(view, hasFocus);
                    viewHolder.name.setSelected(hasFocus);
                    if (hasFocus) {
                        EventBus.getDefault().post(new BackgroundUpdateEvent(coverUrl));
                    }
                }
            });
            // Set on the same view as the focus listener and replaced on each bind, so a click
            // acts on the item currently bound.
            holder.view.setOnClickListener(view -> {
                // A card whose name equals the localized "more" string opens the more-videos
                // screen with the item's video bean. A null name falls through to the detail
                // branch without throwing, because equals is called on the resource string.
                if (context.getResources().getString(R.string.more).equals(vod.getName())) {
                    Intent intent = new Intent(context, MoreVideoActivity.class);
                    intent.putExtra("video_more", vod.getVideoBean());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    // With a URL list present, the detail screen gets the title, date, description
                    // (as video_tags), type, flag and URLs directly; without one, only the id is
                    // passed.
                    if(vod.getUrls()!=null){
                        intent.putExtra("video_title", vod.getName());
                        intent.putExtra("video_date", vod.getVod_date());
                        intent.putExtra("video_tags", vod.getVod_desc());
                        intent.putExtra("video_type", vod.getVod_type());
                        intent.putExtra("video_flag", vod.getFlag());
                        intent.putStringArrayListExtra("video_urls", vod.getUrls());
                    }else{
                        intent.putExtra("video_id", vod.getVod_id());
                    }
                    context.startActivity(intent);
                }
            });
            AppUtils.logLong("ViewFourContentPresente", "[Ciel_Debug] onBindViewHolder getName: " + vod.getName(), false);
            AppUtils.logLong("ViewFourContentPresente", "[Ciel_Debug] onBindViewHolder getTitle: " + vod.getTitle(), false);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

}
