/*
 * Presents search results in a Leanback grid: Vod entries become poster cards, and once a listener
 * is set, Vod and live-channel items both get a click action. The listener stored by
 * setOnClickListener is read at bind time, so it has to be set before items are bound. On click it
 * is cast to SearchPresenterCallback, whose activity opens a video's details or plays a live
 * channel. A Vod named like the localized "more" string gets a fixed image and no badges, and
 * other Vods load their poster with Glide.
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

import com.box.imtv.ui.SearchActivity;
import com.ixnolin.video.bean.Vod;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.tw.R;

import app.ui.callbacks.SearchPresenterCallback;
import app.ui.util.AppUtils;
import app.ui.util.DefinitionLabel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.text.DecimalFormat;

public class ViewSearchVideoPresenter extends Presenter {

    /**
     * Set from the first parent in onCreateViewHolder and reused for every inflate, string lookup
     * and Glide request.
     */
    public Context context;
    /**
     * Must be a SearchPresenterCallback, because the click handler casts it to that type.
     */
    public VideoClickListener clickListener;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) {
            this.context = parent.getContext();
        }

        View cardView = LayoutInflater.from(context).inflate(R.layout.item_view_six_layout, parent, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        // Installed before the type check, so live-channel items get a click action even though
        // nothing else is bound for them here.
        if (clickListener != null) {
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 按条目类型打开点播详情或直播频道
                    SearchPresenterCallback callback = (SearchPresenterCallback) clickListener;
                    if (item instanceof Vod) {
                        // The anonymous listener captures this bind's item, so a click acts on the
                        // item the card was last bound to.
                        SearchActivity.openVideoDetail(callback.activity, (Vod) item);
                    } else if (item instanceof LiveChannelItem) {
                        callback.activity.playLiveChannel((LiveChannelItem) item, true);
                    }
                }
            });
        }


        if (item instanceof Vod) {
            ViewHolder holder = (ViewHolder) viewHolder;

            Vod vod = (Vod) item;
            // An empty title or name clears the text, so a reused card shows nothing stale.
            if (!TextUtils.isEmpty(vod.getTitle())) {
                holder.englishTitleView.setText(vod.getTitle());
            } else {
                holder.englishTitleView.setText("");
            }

            if (!TextUtils.isEmpty(vod.getName())) {
                holder.titleView.setText(vod.getName());
            } else {
                holder.titleView.setText("");
            }

            // TextUtils.equals accepts a null name. The "more" entry gets a fixed image and hidden
            // badges and rating, while its end view is left as it was.
            if (TextUtils.equals(vod.getName(), context.getResources().getString(R.string.more))) {
                holder.posterView.setImageResource(R.mipmap.more_bg);
                holder.ratingView.setVisibility(View.GONE);
                holder.definitionView.setVisibility(View.GONE);
                holder.subtitleView.setVisibility(View.GONE);
                holder.audioView.setVisibility(View.GONE);
            } else {
                // The captions and multi-track badges follow the two Vod flags directly.
                holder.subtitleView.setVisibility(vod.isVod_captions() ? View.VISIBLE : View.GONE);
                holder.audioView.setVisibility(vod.isVod_multitrack() ? View.VISIBLE : View.GONE);


                if (!TextUtils.isEmpty(vod.getVod_type())) {
                    // The helper gets the view and the type, and the label it returns decides
                    // visibility and is then also set as the text.
                    String label = DefinitionLabel.applyDefinitionLabel(holder.definitionView, vod.getVod_type());
                    if (!TextUtils.isEmpty(label)) {
                        holder.definitionView.setVisibility(View.VISIBLE);
                    } else {
                        holder.definitionView.setVisibility(View.GONE);
                    }

                    holder.definitionView.setText(label);
                } else {
                    holder.definitionView.setVisibility(View.GONE);
                }

                holder.isEndView.setVisibility(vod.isVod_end() ? View.VISIBLE : View.GONE);
                // An empty rating or the exact string "0" hides the view; any other value must
                // parse as a float, and "#.0" keeps one decimal, so "8" shows as "8.0".
                if (!TextUtils.isEmpty(vod.getVod_rating()) && !TextUtils.equals(vod.getVod_rating(), "0")) {
                    holder.ratingView.setVisibility(View.VISIBLE);
                    holder.ratingView.setText(new DecimalFormat("#.0").format(Float.parseFloat(vod.getVod_rating())));
                } else {
                    holder.ratingView.setVisibility(View.GONE);
                }

                String url = null;
                // This order starts with getCdn_big, then getVod_big and getVod_nor, and ends with
                // getVod_bak, which may itself be empty.
                if (!TextUtils.isEmpty(vod.getCdn_big())) {
                    url = vod.getCdn_big();
                } else if (!TextUtils.isEmpty(vod.getVod_big())) {
                    url = vod.getVod_big();
                } else if (!TextUtils.isEmpty(vod.getVod_nor())) {
                    url = vod.getVod_nor();
                } else {
                    url = vod.getVod_bak();
                }

                if (!TextUtils.isEmpty(url)) {

                    // Glide decodes at px260 by px430, crops to that box and then rounds the
                    // corners with the item radius, so the rounding applies to the cropped image.
                    RequestBuilder glideRequest = Glide.with(context)
                            .load(url)
                            .override(context.getResources().getDimensionPixelSize(R.dimen.px260),
                                    context.getResources().getDimensionPixelSize(R.dimen.px430))
                            .transform(new CenterCrop(), new RoundedCorners(
                                    holder.posterView.getResources().getDimensionPixelSize(R.dimen.command_item_radius)))
                            .placeholder(R.drawable.bg_shape_default)
                            .error(R.drawable.bg_shape_default);

                    glideRequest.into(holder.posterView);
                } else {
                    // Without any URL the default shape is set directly, so a poster from an
                    // earlier bind does not stay visible.
                    holder.posterView.setImageResource(R.drawable.bg_shape_default);
                }

                AppUtils.logLong("ViewSixContentPresenter", "[Mira_Debug] onBindViewHolder getName: " + vod.getName(), false);
                AppUtils.logLong("ViewSixContentPresenter", "[Mira_Debug] onBindViewHolder getTitle: " + vod.getTitle(), false);
            }
        }
    }

    /**
     * Cards bound while this is still null get no click listener from this presenter, so set it
     * before rows are bound.
     */
    public void setOnClickListener(VideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Nothing is released on unbind; the next bind rewrites the card's views.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Has no methods; it only types the object that the click handler casts to
     * SearchPresenterCallback.
     */
    public interface VideoClickListener {
    }

    /**
     * Looks up the card's child views once for each inflated card, so binds do not search the
     * hierarchy again.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public final TextView titleView;
        public final TextView englishTitleView;
        public final ImageView posterView;
        public final TextView ratingView;
        public final TextView isEndView;
        public final TextView subtitleView;
        public final TextView audioView;
        public final TextView definitionView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_desc);
            englishTitleView = view.findViewById(R.id.tv_desc_en);
            posterView = view.findViewById(R.id.iv_poster);
            ratingView = view.findViewById(R.id.rating);
            isEndView = view.findViewById(R.id.is_end);
            subtitleView = view.findViewById(R.id.tv_subtitle);
            audioView = view.findViewById(R.id.tv_audio);
            definitionView = view.findViewById(R.id.tv_definition);
        }
    }
}
