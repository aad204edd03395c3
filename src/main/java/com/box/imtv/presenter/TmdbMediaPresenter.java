/*
 * Presents TMDB Multi results as poster cards with two titles. Binding sets an optional click
 * listener, fills the original-title and title text views, hides the definition badge and loads
 * the poster with Glide. When there is no poster URL it falls back to a default shape. Items that
 * are not Multi get only the click listener.
 */
package com.box.imtv.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.box.imtv.bean.tmdb.Multi;
import com.box.imtv.bean.tmdb.TmdbUtils;
import com.garrarel.imlive.tw.R;

import app.ui.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class TmdbMediaPresenter extends Presenter {
    public Context context;
    /**
     * Read at bind time, so it must be set before items are bound for their views to report
     * clicks.
     */
    public ClickListener clickListener;

    public interface ClickListener {
        void onItemClick(View itemView, Object item);
    }

    public void setOnClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_six_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder holder, final Object item) {
        // When no listener is set, any listener already on a recycled view is left in place.
        if (clickListener != null) {
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the holder's view, which is the view that was clicked, with the item
                    // captured at bind time.
                    clickListener.onItemClick(holder.view, item);
                }
            });
        }
        if (item instanceof Multi) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Multi mediaDetail = (Multi) item;
            String titleZH = mediaDetail.getTitle();
            // The original title goes to descriptionEn and the title goes to description.
            String titleEN = mediaDetail.getOriginal_title();
            String posterUrl = TmdbUtils.appendUrl(mediaDetail.getPoster_path());
            // An empty title clears the text view, so a recycled holder does not show the previous
            // item's text.
            if (!TextUtils.isEmpty(titleEN)) {
                viewHolder.descriptionEn.setText(titleEN);
            } else {
                viewHolder.descriptionEn.setText("");
            }
            if (!TextUtils.isEmpty(titleZH)) {
                viewHolder.description.setText(titleZH);
            } else {
                viewHolder.description.setText("");
            }
            // The definition badge is hidden for every Multi item.
            viewHolder.definition.setVisibility(View.GONE);
            // An empty URL shows the default shape directly without a Glide request, replacing any
            // poster a recycled view still shows.
            if (!TextUtils.isEmpty(posterUrl)) {
                // The image is decoded at a fixed px260 by px430 size, then center-cropped and
                // given rounded corners.
                Glide.with(context)
                        .load(posterUrl)
                        .override(context.getResources().getDimensionPixelSize(R.dimen.px260), context.getResources().getDimensionPixelSize(R.dimen.px430))
                        .transform(new CenterCrop(), new RoundedCorners(viewHolder.poster.getResources().getDimensionPixelSize(R.dimen.command_item_radius)))
                        .placeholder(R.drawable.bg_shape_default)
                        .error(R.drawable.bg_shape_default)
                        .into(viewHolder.poster);
            } else {
                viewHolder.poster.setImageResource(R.drawable.bg_shape_default);
            }
            // Both log lines print the same title value.
            AppUtils.logLong("TmdbMediaPresenter", "[Alex_Debug] onBindViewHolder getName: " + titleZH, false);
            AppUtils.logLong("TmdbMediaPresenter", "[Alex_Debug] onBindViewHolder getTitle: " + mediaDetail.getTitle(), false);
        }
    }

    @Override
    public void onUnbindViewHolder(final Presenter.ViewHolder viewHolder) {

    }

    /**
     * Static, so it holds no presenter state, and its views are looked up once per holder.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public final TextView description;
        public final TextView descriptionEn;
        public final ImageView poster;
        public final TextView definition;

        public ViewHolder(View view) {
            super(view);
            description = view.findViewById(R.id.tv_desc);
            descriptionEn = view.findViewById(R.id.tv_desc_en);
            poster = view.findViewById(R.id.iv_poster);
            final TextView rating = view.findViewById(R.id.rating);
            final TextView isEnd = view.findViewById(R.id.is_end);
            final TextView subtitle = view.findViewById(R.id.tv_subtitle);
            final TextView audio = view.findViewById(R.id.tv_audio);
            definition = view.findViewById(R.id.tv_definition);
        }
    }
}
