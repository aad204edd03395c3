/*
 * Binds Vod items into fixed-size poster cards for a Leanback row and starts a screen when a card
 * is clicked. onCreateViewHolder inflates the card and keeps the first parent's Context, and later
 * binds and clicks use that context. onBindViewHolder sizes the card to a quarter of the usable
 * screen width and fills badges, rating, poster and titles from the Vod. It then installs a click
 * listener that opens either the more-videos screen or the detail screen. Items that are not Vod
 * are left untouched.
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

import com.ixnolin.video.bean.Vod;
import com.ixnolin.video.ui.MoreVideoActivity;
import com.ixnolin.video.ui.VideoDetailActivity;
import com.garrarel.imlive.tw.R;

import app.ui.util.AppUtils;
import app.ui.util.RoundCornerTransform;
import app.ui.util.ScreenUtil;
import app.ui.util.DefinitionLabel;
import lib.app.common.digest.FileMd5Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;

public class ViewOneContentPresenter extends Presenter {

    /**
     * Set from the first parent seen in onCreateViewHolder and not replaced afterwards, so every
     * inflate, resource lookup and click of this presenter uses that one context.
     */
    public Context context;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) {
            this.context = parent.getContext();
        }
        View cardView = LayoutInflater.from(context).inflate(R.layout.item_view_one_layout, parent, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof Vod) {
            ViewHolder holder = (ViewHolder) viewHolder;

            // On phones the card is made non-focusable in touch mode; tablets keep whatever the
            // layout sets.
            if (!ScreenUtil.isTablet(context)) {
                holder.view.setFocusableInTouchMode(false);
            }

            // 设置该item项占屏幕宽度的好是四分之一
            int width = ScreenUtil.getMaxScreenSize(context)
                    - context.getResources().getDimensionPixelSize(R.dimen.home_gridview_padding_hori) * 2
                    - (context.getResources().getDimensionPixelSize(R.dimen.home_item_hori_margin) * 3);
            // Four cards and three gaps share the width left after both side paddings; e.g. screen
            // 1920, padding 60 and margin 20 give 1920 - 120 - 60 = 1740, so each card is 435 px
            // wide.
            holder.view.getLayoutParams().width = width / 4;

            // 按 410:303 的宽高比由宽度算出高度
            width = holder.view.getLayoutParams().width;
            // Integer math truncates: 435 * 303 / 410 = 321 px.
            int height = width * 303 / 410;
            holder.view.getLayoutParams().height = height;

            Vod vod = (Vod) item;

            // The captions and multi-track badges follow the two Vod flags directly, so a reused
            // card never keeps an old badge.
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

            // 设置评分
            if (!TextUtils.isEmpty(vod.getVod_rating()) && !TextUtils.equals(vod.getVod_rating(),"0")) {
                holder.ratingView.setVisibility(View.VISIBLE);
                // An empty rating or the exact string "0" hides the view; any other value must
                // parse as a float, and "#.0" keeps one decimal, so "8" shows as "8.0".
                holder.ratingView.setText(new DecimalFormat("#.0").format(Float.parseFloat(vod.getVod_rating())));
            } else {
                holder.ratingView.setVisibility(View.GONE);
            }

            // 设置图片
            String url = null;
            // The poster source falls back from getVod_bak to getVod_nor and then to getVod_big,
            // which may itself be empty.
            if (!TextUtils.isEmpty(vod.getVod_bak())) {
                url = vod.getVod_bak();
            } else if (!TextUtils.isEmpty(vod.getVod_nor())) {
                url = vod.getVod_nor();
            } else {
                url = vod.getVod_big();
            }


            if (!TextUtils.isEmpty(url)) {
                RequestCreator imageRequest = Picasso.get().load(url);
                StringBuilder builder = new StringBuilder();
                builder.append("414/220/10/1");
                builder.append(url);
                // The transform key is the MD5 of a fixed prefix joined with the URL, so each URL
                // gets its own key.
                RoundCornerTransform roundCornerTransform = new RoundCornerTransform(FileMd5Util.md5(builder.toString()));
                roundCornerTransform.centered = true;
                int cacheSizeW = context.getResources().getDimensionPixelSize(R.dimen.px414);
                int cacheSizeH = context.getResources().getDimensionPixelSize(R.dimen.px220);
                // The target size comes from the px414 and px220 dimensions, not from the card
                // size computed above.
                roundCornerTransform.targetWidth = cacheSizeW;
                roundCornerTransform.targetHeight = cacheSizeH;

                roundCornerTransform.configure(context.getResources().getDimensionPixelSize(R.dimen.command_item_radius),
                        1);

                // The same default shape is used while loading and on error, and no callback is
                // attached to the load.
                imageRequest.transform(roundCornerTransform);
                imageRequest.placeholder(R.drawable.bg_shape_default);
                imageRequest.error(R.drawable.bg_shape_default);
                imageRequest.into(holder.posterView, null);
            } else {
                // Without any URL the default shape is set directly, so a poster from an earlier
                // bind does not stay visible.
                holder.posterView.setImageResource(R.drawable.bg_shape_default);
            }


            holder.isEndView.setVisibility(vod.isVod_end() ? View.VISIBLE : View.GONE);

            // The name and title are cleared when empty, so a recycled card shows no old text.
            if (!TextUtils.isEmpty(vod.getName())) {
                holder.titleView.setText(vod.getName());
            } else {
                holder.titleView.setText("");
            }

            if (!TextUtils.isEmpty(vod.getTitle())) {
                holder.englishTitleView.setText(vod.getTitle());
            } else {
                holder.englishTitleView.setText("");
            }

            // 给视频item项设置一个事件
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A card whose name equals the localized "more" string is treated as the more
                    // entry, and its video bean goes to MoreVideoActivity.
                    if (context.getResources().getString(R.string.more).equals(vod.getName())) {
                        Intent moreIntent = new Intent(context, MoreVideoActivity.class);
                        moreIntent.putExtra("video_more", vod.getVideoBean());
                        context.startActivity(moreIntent);
                    } else {
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        // When a URL list is present, the detail screen gets the metadata and URLs
                        // directly; otherwise only the id is passed.
                        if (vod.getUrls() != null) {
                            intent.putExtra("video_title", vod.getName());
                            intent.putExtra("video_date", vod.getVod_date());
                            intent.putExtra("video_tags", vod.getVod_desc());
                            intent.putExtra("video_type", vod.getVod_type());
                            intent.putExtra("video_flag", vod.getFlag());
                            intent.putStringArrayListExtra("video_urls", vod.getUrls());
                        } else {
                            intent.putExtra("video_id", vod.getVod_id());
                        }
                        context.startActivity(intent);
                    }
                }
            });

            AppUtils.logLong("ViewOneContentPresenter","[Mira_Debug] onBindViewHolder getName: " + vod.getName(),false);
            AppUtils.logLong("ViewOneContentPresenter","[Mira_Debug] onBindViewHolder getTitle: " + vod.getTitle(),false);
        }
    }

    /**
     * Nothing is released here; each bind rewrites all views and the click listener.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Looks up the card's child views once for each inflated card, so binds do not search the
     * hierarchy again.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public final ImageView posterView;
        public final TextView titleView;
        public final TextView englishTitleView;
        public final TextView ratingView;
        public final TextView isEndView;
        public final TextView subtitleView;
        public final TextView audioView;
        public final TextView definitionView;

        public ViewHolder(View view) {
            super(view);
            posterView = view.findViewById(R.id.iv_type_two_poster);
            titleView = view.findViewById(R.id.one_title_name);
            englishTitleView = view.findViewById(R.id.one_title_name_en);
            ratingView = view.findViewById(R.id.rating);
            isEndView = view.findViewById(R.id.is_end);
            subtitleView = view.findViewById(R.id.tv_subtitle);
            audioView = view.findViewById(R.id.tv_audio);
            definitionView = view.findViewById(R.id.tv_definition);
        }
    }
}
