/*
 * Binds a Recommend to a poster card: the name follows the app language, and the poster comes from
 * vod_big through Glide or falls back to the default shape. The UP focus target depends on
 * isVideoDetail.
 */
package com.ixnolin.video.presenter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.Recommend;

import app.ui.util.AppUtils;

/**
 * A recommended video of the detail screen: its poster and name. isVideoDetail is set when the
 * screen has no episode rows, so UP from a card goes back to the full-screen button.
 */
public class RecommendContentPresenter extends Presenter {
    /**
     * Read at bind time, so changing it affects only cards bound afterwards.
     */
    public boolean isVideoDetail;

    public static class CardHolder extends Presenter.ViewHolder {
        public final ImageView poster;
        public final TextView name;

        public CardHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.iv_recommend_poster);
            name = view.findViewById(R.id.tv_recommend_name);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        CardHolder holder = (CardHolder) viewHolder;
        Recommend recommend = (Recommend) item;
        // The Chinese name is shown when the app language is Chinese or when no English name is
        // given; otherwise the English name is shown.
        holder.name.setText(AppUtils.isChineseLanguage() || TextUtils.isEmpty(recommend.getVod_name_en())
                ? recommend.getVod_name() : recommend.getVod_name_en());
        // NO_ID is set explicitly because holders are recycled: a card would otherwise keep the
        // full_screen target from an earlier bind.
        holder.view.setNextFocusUpId(isVideoDetail ? R.id.full_screen : View.NO_ID);
        // An empty vod_big skips Glide and shows the default shape directly.
        if (TextUtils.isEmpty(recommend.getVod_big())) {
            holder.poster.setImageResource(R.drawable.bg_shape_default);
        } else {
            Glide.with(holder.poster).load(recommend.getVod_big()).placeholder(R.drawable.bg_shape_default)
                    .error(R.drawable.bg_shape_default).into(holder.poster);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
