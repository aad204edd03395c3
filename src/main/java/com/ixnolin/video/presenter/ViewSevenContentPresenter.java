/*
 * Binds Vod items into poster cards whose size depends on bind order: the first bind on a
 * presenter instance gets a double-size card showing its cover image, and later binds get a
 * single-size card. Each card also gets title, badge and definition text, plus a focus listener.
 * That listener toggles the titles, drives the shared focus highlight, posts a
 * BackgroundUpdateEvent with the card's image URL, and then hands focus to the card layout. The
 * context and the focus highlight are created lazily in the first onCreateViewHolder and shared by
 * all cards.
 */
package com.ixnolin.video.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.Presenter;

import com.box.imtv.widgets.ImgConstraintLayout;
import com.ixnolin.video.bean.Vod;
import com.garrarel.imlive.tw.R;

import com.core.app.event.BackgroundUpdateEvent;
import app.ui.util.AppUtils;
import app.ui.util.ScreenUtil;
import app.ui.util.DefinitionLabel;
import app.common.main.ui.widget.BrowseItemFocusHighlight;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ViewSevenContentPresenter extends Presenter {

    public Context context;
    /**
     * Counts each Vod bind on this instance and is never reset here, so only the first bind,
     * whichever item it is, takes the large branch; rebinding that item later gives it the small
     * size.
     */
    public int bindCount;
    /**
     * Created once with the arguments 1 and false and shared by all cards; each card's focus
     * listener calls it.
     */
    public BrowseItemFocusHighlight focusHelper;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (focusHelper == null) {
            focusHelper = new BrowseItemFocusHighlight(1, false);
        }
        if (context == null) {
            this.context = parent.getContext();
        }

        View cardView = LayoutInflater.from(context).inflate(R.layout.item_view_seven_layout, parent, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, final Object item) {
        if (item instanceof Vod) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            // On phones the card is made non-focusable in touch mode; tablets keep whatever the
            // layout sets.
            if (!ScreenUtil.isTablet(context)) {
                holder.view.setFocusableInTouchMode(false);
            }

            final Vod vod = (Vod) item;

            String url = null;
            // 第一次绑定的条目显示为两倍大小的大图
            if (bindCount == 0) {
                // The poster's layout params are resized here and then set on the card layout, so
                // the card takes that size.
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.posterView.getLayoutParams();
                if (ScreenUtil.isTablet(context)) {
                    lp.width = context.getResources().getDimensionPixelSize(R.dimen.px780);
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.px499);
                } else {
                    int width = ScreenUtil.getMaxScreenSize(context)
                            - context.getResources().getDimensionPixelOffset(R.dimen.home_gridview_padding_hori) * 2
                            - (context.getResources().getDimensionPixelOffset(R.dimen.home_item_hori_margin) * 3);
                    // Two card widths plus one gap: with 1740 px of usable width and a 20 px
                    // margin, 435 * 2 + 20 = 890 px.
                    lp.width = width / 4 * 2 + context.getResources().getDimensionPixelOffset(R.dimen.home_item_hori_margin);
                    // The height is twice a small card's 464:240 height, plus one margin: 435 *
                    // 240 / 464 = 225, times 2 is 450, plus 20 gives 470 px.
                    int height = width / 4 * 240 / 464 * 2;
                    lp.height = height + context.getResources().getDimensionPixelOffset(R.dimen.home_item_hori_margin);
                }

                holder.cardLayout.setLayoutParams(lp);
                // The large card prefers getVod_cover, then falls back to getVod_bak, getVod_nor
                // and getVod_big.
                if (!TextUtils.isEmpty(vod.getVod_cover())) {
                    url = vod.getVod_cover();
                } else if (!TextUtils.isEmpty(vod.getVod_bak())) {
                    url = vod.getVod_bak();
                } else if (!TextUtils.isEmpty(vod.getVod_nor())) {
                    url = vod.getVod_nor();
                } else {
                    url = vod.getVod_big();
                }

                if (!TextUtils.isEmpty(url)) {
                    // The image is decoded at px780 by px499, the tablet's large size;
                    // CenterInside fits the whole image into that box before the corners are
                    // rounded.
                    RequestBuilder<Drawable> glideRequest = Glide.with(context)
                            .load(url)
                            .override(context.getResources().getDimensionPixelSize(R.dimen.px780),
                                    context.getResources().getDimensionPixelSize(R.dimen.px499))
                            .transform(new CenterInside(),
                                    new RoundedCorners(holder.posterView.getResources().getDimensionPixelSize(R.dimen.command_item_radius)))
                            .placeholder(R.drawable.bg_shape_default)
                            .error(R.drawable.bg_shape_default);

                    glideRequest.into(holder.posterView);
                } else {
                    holder.posterView.setImageResource(R.drawable.bg_shape_default);
                }
            } else {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.posterView.getLayoutParams();
                if (ScreenUtil.isTablet(context)) {
                    lp.width = context.getResources().getDimensionPixelSize(R.dimen.px464);
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.px240);
                } else {
                    // 设置该item项占屏幕宽度的好是四分之一
                    int width = ScreenUtil.getMaxScreenSize(context)
                            - context.getResources().getDimensionPixelOffset(R.dimen.home_gridview_padding_hori) * 2
                            - (context.getResources().getDimensionPixelOffset(R.dimen.home_item_hori_margin) * 3);
                    lp.width = width / 4;
                    // With the same figures the small card is 435 px wide and 435 * 240 / 464 =
                    // 225 px high.
                    lp.height = lp.width * 240 / 464;
                }

                holder.cardLayout.setLayoutParams(lp);
                // Small cards skip getVod_cover and start from getVod_bak.
                if (!TextUtils.isEmpty(vod.getVod_bak())) {
                    url = vod.getVod_bak();
                } else if (!TextUtils.isEmpty(vod.getVod_nor())) {
                    url = vod.getVod_nor();
                } else {
                    url = vod.getVod_big();
                }

                if (!TextUtils.isEmpty(url)) {
                    // This request sets only a placeholder, with no separate error drawable,
                    // unlike the large branch.
                    RequestOptions options = new RequestOptions()
                            .override(context.getResources().getDimensionPixelSize(R.dimen.px464),
                                    context.getResources().getDimensionPixelSize(R.dimen.px240))
                            .transform(new CenterInside(),
                                    new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.command_item_radius)))
                            .placeholder(R.drawable.bg_shape_default);
                    Glide.with(context)
                            .load(url)
                            .apply(options)
                            .into(holder.posterView);
                } else {
                    holder.posterView.setImageResource(R.drawable.bg_shape_default);
                }
            }

            // Incremented after sizing, so the next bind takes the small branch.
            bindCount++;

            if (!TextUtils.isEmpty(vod.getName())) {
                // A Chinese locale shows the name and any other locale shows the title, but only
                // when the name is non-empty; else the text is cleared. The focus listener
                // switches between the two.
                holder.titleView.setText(AppUtils.isChineseLanguage() ? vod.getName() : vod.getTitle());
            } else {
                holder.titleView.setText("");
            }

            // An empty title clears the English title text, so a reused card shows nothing stale.
            if (!TextUtils.isEmpty(vod.getTitle())) {
                holder.englishTitleView.setText(vod.getTitle());
            } else {
                holder.englishTitleView.setText("");
            }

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

            // Holds the URL chosen by this bind, which is null or empty when the Vod has no image;
            // the focus listener posts it as it is.
            final String coverForFocus = url;
            holder.cardLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // v is the card layout, so both title views must sit inside it for these
                    // lookups to find them.
                    TextView titleView = v.findViewById(R.id.title_name);
                    TextView titleView_en = v.findViewById(R.id.title_ename);

                    holder.titleView.setSelected(hasFocus);
                    holder.englishTitleView.setSelected(hasFocus);

                    // Gaining focus shows the English title and puts the name in the main title;
                    // losing focus hides the English title and repeats the locale choice between
                    // name and title.
                    if (hasFocus) {
                        titleView_en.setVisibility(View.VISIBLE);
                        titleView.setText(vod.getName());
                    } else {
                        titleView_en.setVisibility(View.GONE);
                        titleView.setText(AppUtils.isChineseLanguage()? vod.getName(): vod.getTitle());
                    }

                    // Checked because the helper is only created in onCreateViewHolder.
                    if (focusHelper != null) {
                        focusHelper.onItemFocused(v, hasFocus);
                    }

                    // 获得焦点时通知更新背景图
                    if (hasFocus) {
                        // Posted on the default EventBus each time the card gains focus, carrying
                        // this card's image URL.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new BackgroundUpdateEvent(coverForFocus));
                    }
                    // The card layout's own focus handling runs last, after the titles, highlight
                    // and event.
                    holder.cardLayout.onFocusChange(v, hasFocus);
                }
            });

            AppUtils.logLong("ViewSevenContentPresent", "[Mira_Debug] onBindViewHolder getName: " + vod.getName(), false);
            AppUtils.logLong("ViewSevenContentPresent", "[Mira_Debug] onBindViewHolder getTitle: " + vod.getTitle(), false);
        }
    }


    /**
     * Nothing is released on unbind; the next bind resizes the card and rewrites its views and
     * focus listener.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Looks up the card's child views once for each inflated card; the focus listener works with
     * the same title views.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public final ImageView posterView;
        public final ImgConstraintLayout cardLayout;
        public final TextView titleView;
        public final TextView englishTitleView;
        public final TextView subtitleView;
        public final TextView audioView;
        public final TextView definitionView;

        public ViewHolder(View view) {
            super(view);
            posterView = view.findViewById(R.id.iv_type_seven_poster);
            cardLayout = view.findViewById(R.id.cl_type_seven);
            titleView = view.findViewById(R.id.title_name);
            englishTitleView = view.findViewById(R.id.title_ename);
            subtitleView = view.findViewById(R.id.tv_subtitle);
            audioView = view.findViewById(R.id.tv_audio);
            definitionView = view.findViewById(R.id.tv_definition);
        }
    }
}
