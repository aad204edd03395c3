/*
 * Binds Series items into fixed-size cards for a Leanback row, four cards across the screen width.
 * onCreateViewHolder stores the first parent's Context in the shared context field.
 * onBindViewHolder needs that Context for sizing, resources and image loading, so a bind must
 * follow at least one create. Each bind sizes the card, loads a rounded poster through Picasso or
 * shows a default shape, hides the badge views and writes both titles.
 */
package com.ixnolin.video.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.ixnolin.video.bean.Series;
import com.garrarel.imlive.tw.R;

import app.ui.util.AppUtils;
import app.ui.util.RoundCornerTransform;
import app.ui.util.ScreenUtil;
import lib.app.common.digest.FileMd5Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ViewElevenContentPresenter extends Presenter {

    /**
     * Set once from the first parent and never replaced, so every card this presenter binds uses
     * that Context.
     */
    public Context context;

    /**
     * Looks up the child views once per inflated card; an id missing from the layout leaves the
     * matching field null.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public final ImageView poster;
        public final TextView title;
        public final TextView titleEn;
        public final TextView rating;
        public final TextView isEnd;
        public final TextView subtitle;
        public final TextView audio;
        public final TextView definition;

        public ViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.iv_type_two_poster);
            title = itemView.findViewById(R.id.one_title_name);
            titleEn = itemView.findViewById(R.id.one_title_name_en);
            rating = itemView.findViewById(R.id.rating);
            isEnd = itemView.findViewById(R.id.is_end);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            audio = itemView.findViewById(R.id.tv_audio);
            definition = itemView.findViewById(R.id.tv_definition);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_eleven_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // Items that are not Series are skipped, and a recycled card keeps whatever it showed
        // before.
        if (item instanceof Series) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Touch focus is only ever switched off here, on non-tablets, and never switched back
            // on.
            if (!ScreenUtil.isTablet(context)) {
                viewHolder.view.setFocusableInTouchMode(false);
            }
            int maxScreenSize = ScreenUtil.getMaxScreenSize(context);
            int horiPadding = context.getResources().getDimensionPixelSize(R.dimen.home_gridview_padding_hori);
            int horiMargin = context.getResources().getDimensionPixelSize(R.dimen.home_item_hori_margin);
            // Takes the screen width left after both side paddings and three gaps and splits it
            // into four, dropping any remainder. With 1920, 48 and 16 this is (1920 - 96 - 48) / 4
            // = 444.
            int itemWidth = (maxScreenSize - horiPadding * 2 - horiMargin * (4 - 1)) / 4;
            viewHolder.view.getLayoutParams().width = itemWidth;
            // The multiply runs before the divide so int math keeps precision: a card 444 wide
            // gets 444 * 303 / 410 = 328.
            viewHolder.view.getLayoutParams().height = viewHolder.view.getLayoutParams().width * 303 / 410;
            Series series = (Series) item;
            // These are hidden on every bind, as are rating and the end flag below, so the badges
            // never show in this card.
            viewHolder.subtitle.setVisibility(View.GONE);
            viewHolder.audio.setVisibility(View.GONE);
            viewHolder.definition.setVisibility(View.GONE);
            viewHolder.rating.setVisibility(View.GONE);
            String url = series.getImg_url();
            if (!TextUtils.isEmpty(url)) {
                RequestCreator builder = Picasso.get().load(url);
                // Hashes the size constants joined with the URL, so the same URL with other
                // constants gives another key.
                String key = FileMd5Util.md5("414" + "/" + "220" + "/" + 10 + "/" + 1 + url);
                RoundCornerTransform cornerTransform = new RoundCornerTransform(key);
                cornerTransform.centered = true;
                int targetWidth = context.getResources().getDimensionPixelSize(R.dimen.px414);
                int targetHeight = context.getResources().getDimensionPixelSize(R.dimen.px220);
                cornerTransform.targetWidth = targetWidth;
                cornerTransform.targetHeight = targetHeight;
                // The corner radius comes from resources; the second argument is 1 here, while the
                // Vod presenters below pass 0.
                cornerTransform.configure(context.getResources().getDimensionPixelSize(R.dimen.command_item_radius), 1);
                builder.transform(cornerTransform);
                builder.placeholder(R.drawable.bg_shape_default);
                builder.error(R.drawable.bg_shape_default);
                // The default shape shows while loading and on failure; no callback is attached.
                builder.into(viewHolder.poster, null);
            } else {
                // An empty URL skips Picasso and sets the same default shape directly.
                viewHolder.poster.setImageResource(R.drawable.bg_shape_default);
            }
            viewHolder.isEnd.setVisibility(View.GONE);
            // An empty name clears the text, so a recycled view keeps no previous title.
            if (!TextUtils.isEmpty(series.getName())) {
                viewHolder.title.setText(series.getName());
            } else {
                viewHolder.title.setText("");
            }
            if (!TextUtils.isEmpty(series.getName_en())) {
                viewHolder.titleEn.setText(series.getName_en());
            } else {
                viewHolder.titleEn.setText("");
            }
            AppUtils.logLong("ViewElevenContentPresenter", "[Ciel_Debug] onBindViewHolder getName: " + series.getName(), false);
            AppUtils.logLong("ViewElevenContentPresenter", "[Ciel_Debug] onBindViewHolder getTitle: " + series.getName_en(), false);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

}
