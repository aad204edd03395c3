/*
 * Binds a Vod to a portrait card sized so that columns() cards plus their margins fill the screen
 * between the side paddings; subclasses change only columns(). A normal Vod shows its badges, its
 * rating and its first non-empty poster address, while the "more" entry gets a fixed image and no
 * badges. Focusing a card animates it, marks its title selected and posts the poster address as a
 * BackgroundUpdateEvent.
 */
package com.ixnolin.video.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.core.app.event.BackgroundUpdateEvent;
import com.core.app.widget.focus.FocusAnimator;
import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.Vod;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;

import app.ui.util.DefinitionLabel;
import app.ui.util.ScreenUtil;

/**
 * Portrait poster cards, six across the screen (display styles 106 and 110). A Vod named like
 * R.string.more is the row's "more" card. Clicks are the row's. The card's views are the search
 * results' (the same layout).
 */
public class ViewSixContentPresenter extends Presenter {

    /**
     * Taken from the first parent seen in onCreateViewHolder and reused for every later bind and
     * Glide load.
     */
    public Context context;

    /** The number of cards across the screen. */
    public int columns() {
        // The one value subclasses override; the card width below is derived from it.
        return 6;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        return new ViewSearchVideoPresenter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_view_six_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (!(item instanceof Vod)) return;
        ViewSearchVideoPresenter.ViewHolder holder = (ViewSearchVideoPresenter.ViewHolder) viewHolder;
        Vod vod = (Vod) item;
        int margin = context.getResources().getDimensionPixelSize(R.dimen.home_item_hori_margin);
        // For example, taking getMaxScreenSize as 1920, padding 40 and margin 20: (1920 - 80 - 5 *
        // 20) / 6 = 290 px wide, then 290 * 430 / 260 = 479 px high after integer division, a
        // 260:430 portrait ratio.
        holder.view.getLayoutParams().width = (ScreenUtil.getMaxScreenSize(context)
                - 2 * context.getResources().getDimensionPixelSize(R.dimen.home_gridview_padding_hori)
                - (columns() - 1) * margin) / columns();
        holder.view.getLayoutParams().height = holder.view.getLayoutParams().width * 430 / 260;
        holder.titleView.setText(vod.getName());
        holder.englishTitleView.setText(vod.getTitle());
        String url = null;
        // A Vod is treated as the "more" card only because its name matches R.string.more in the
        // current language.
        if (TextUtils.equals(vod.getName(), context.getResources().getString(R.string.more))) {
            holder.posterView.setImageResource(R.mipmap.more_bg);
            // Every badge is hidden here because a recycled holder may still show a previous Vod's
            // badges.
            holder.definitionView.setVisibility(View.GONE);
            holder.subtitleView.setVisibility(View.GONE);
            holder.audioView.setVisibility(View.GONE);
            holder.ratingView.setVisibility(View.GONE);
            holder.isEndView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(vod.isVod_captions() ? View.VISIBLE : View.GONE);
            holder.audioView.setVisibility(vod.isVod_multitrack() ? View.VISIBLE : View.GONE);
            // A definition label is asked for only when vod_type is set; an empty or null result
            // hides the badge.
            String label = TextUtils.isEmpty(vod.getVod_type()) ? null
                    : DefinitionLabel.applyDefinitionLabel(holder.definitionView, vod.getVod_type());
            holder.definitionView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
            holder.definitionView.setText(label);
            holder.isEndView.setVisibility(vod.isVod_end() ? View.VISIBLE : View.GONE);
            // A rating of "0" counts as no rating; otherwise the #.0 pattern shows "8" as "8.0"
            // and "7.56" as "7.6".
            boolean rated = !TextUtils.isEmpty(vod.getVod_rating()) && !TextUtils.equals(vod.getVod_rating(), "0");
            holder.ratingView.setVisibility(rated ? View.VISIBLE : View.GONE);
            if (rated) {
                holder.ratingView.setText(new DecimalFormat("#.0").format(Float.parseFloat(vod.getVod_rating())));
            }
            // The portrait images first: cdn_big, vod_big, vod_nor, then vod_bak.
            url = !TextUtils.isEmpty(vod.getCdn_big()) ? vod.getCdn_big()
                    : !TextUtils.isEmpty(vod.getVod_big()) ? vod.getVod_big()
                    : !TextUtils.isEmpty(vod.getVod_nor()) ? vod.getVod_nor() : vod.getVod_bak();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context)
                        .load(url)
                        .override(context.getResources().getDimensionPixelSize(R.dimen.px260),
                                context.getResources().getDimensionPixelSize(R.dimen.px430))
                        .transform(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.command_item_radius)))
                        .placeholder(R.drawable.bg_shape_default)
                        .error(R.drawable.bg_shape_default)
                        .into(holder.posterView);
            } else {
                // With no address at all, the default shape is shown without a Glide request.
                holder.posterView.setImageResource(R.drawable.bg_shape_default);
            }
        }
        // The "more" card leaves url null, so focusing it never changes the backdrop.
        final String backdrop = url;
        // The listener is replaced on each bind so it posts the address of the Vod now shown.
        holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusAnimator.animateFocus(v, hasFocus);
                holder.titleView.setSelected(hasFocus);
                if (hasFocus && !TextUtils.isEmpty(backdrop)) {
                    EventBus.getDefault().post(new BackgroundUpdateEvent(backdrop));
                }
            }
        });
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
