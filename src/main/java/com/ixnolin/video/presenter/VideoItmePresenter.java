/*
 * Presents a Vod as a poster card for the more-videos, CR and search grids. On bind it sizes the
 * card from the screen width when one of those screens is on top, and loads the first non-empty
 * image URL through Picasso with a rounded-corner transform. It then fills the titles and badge
 * views. On focus it animates the card, marks the titles selected and posts a
 * BackgroundUpdateEvent carrying the same URL. The shared context field is taken from the first
 * parent.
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

import com.box.imtv.App;
import com.crtv.xo.ui.CRActivity;
import com.ixnolin.video.bean.Vod;
import com.ixnolin.video.ui.MoreVideoActivity;
import com.box.imtv.ui.SearchActivity;
import com.garrarel.imlive.tw.R;

import app.ui.util.AppUtils;
import app.ui.util.DefinitionLabel;
import app.ui.util.RoundCornerTransform;
import app.ui.util.ScreenUtil;
import com.core.app.widget.focus.FocusAnimator;
import lib.app.common.digest.FileMd5Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.greenrobot.eventbus.EventBus;

import com.core.app.event.BackgroundUpdateEvent;

public class VideoItmePresenter extends Presenter {
    /**
     * Set from the first parent only; every bind reads it for resources and sizes.
     */
    public Context context;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null)
            context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.search_video_item_layout, parent, false);
        return new VideoItmePresenter.VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (!(item instanceof Vod)) return;
        final VideoHolder holder = (VideoHolder) viewHolder;
        // On non-tablets the card is not focusable in touch mode, so a tap acts at once instead of
        // first taking focus.
        if (!ScreenUtil.isTablet(context)) {
            holder.view.setFocusableInTouchMode(false);
        }
        // Five cards per row: the screen width minus the filter column, two paddings and four
        // spacings, divided by five, with height = width*430/260. For example, (1920-400-80-80)/5
        // = 272 wide and 116960/260 = 449 high.
        if (App.instance.getTopActivity() instanceof MoreVideoActivity || App.instance.getTopActivity() instanceof CRActivity) {
            int wight = (ScreenUtil.getScreenWidth(context) -
                    context.getResources().getDimensionPixelOffset(R.dimen.gridview_filter_types_width) -
                    2 * context.getResources().getDimensionPixelOffset(R.dimen.more_gridview_padding_hori) -
                    4 * context.getResources().getDimensionPixelOffset(R.dimen.more_gridview_spacing_hori)) / 5;
            holder.view.getLayoutParams().width = wight;
            holder.view.getLayoutParams().height = holder.view.getLayoutParams().width * 430 / 260;

        }
        // The same formula with the keyboard width instead of the filter column. On any other top
        // activity the card keeps the size it already has.
        if (App.instance.getTopActivity() instanceof SearchActivity) {
            int wight = (ScreenUtil.getScreenWidth(context) -
                    context.getResources().getDimensionPixelOffset(R.dimen.skb_keyboard_width) -
                    2 * context.getResources().getDimensionPixelOffset(R.dimen.search_gridview_padding_hori) -
                    4 * context.getResources().getDimensionPixelOffset(R.dimen.search_gridview_spacing_hori)) / 5;
            holder.view.getLayoutParams().width = wight;
            holder.view.getLayoutParams().height = holder.view.getLayoutParams().width * 430 / 260;

        }

        Vod vod = (Vod) item;
        final String bigUrl;
        // The image source is chosen in the order cdn_big, vod_big, vod_nor, vod_bak. vod_bak is
        // taken even when it is empty, which then leads to the default drawable below. The
        // variable is final because the focus listener uses it.
        if (!TextUtils.isEmpty(vod.getCdn_big())) {
            bigUrl = vod.getCdn_big();
        } else if (!TextUtils.isEmpty(vod.getVod_big())) {
            bigUrl = vod.getVod_big();
        } else if (!TextUtils.isEmpty(vod.getVod_nor())) {
            bigUrl = vod.getVod_nor();
        } else {
            bigUrl = vod.getVod_bak();
        }

        if (!TextUtils.isEmpty(bigUrl)) {
            RequestCreator req = Picasso.get()
                    .load(bigUrl);
            int radius = context.getResources().getDimensionPixelSize(R.dimen.command_item_radius);
            // The constructor gets an MD5 of a fixed size prefix joined to the URL, so that value
            // differs for each poster URL.
            RoundCornerTransform transform = new RoundCornerTransform(
                    FileMd5Util.md5("242/340/15" + "/" + 1 + bigUrl));
            transform.centered = true;
            int picWidth = context.getResources().getDimensionPixelSize(R.dimen.px242);
            int picHeight = context.getResources().getDimensionPixelSize(R.dimen.px340);
            transform.targetWidth = picWidth;
            transform.targetHeight = picHeight;
            transform.configure(radius, 1);
            req.transform(transform);
            // The loading placeholder and the failure image are the same default shape used when
            // no URL exists, so a card never shows a blank slot.
            req.placeholder(R.drawable.bg_shape_default);
            req.error(R.drawable.bg_shape_default);
            req.into(holder.posterView, null);
        } else {
            // Resetting the image here keeps a recycled holder from showing the previous item's
            // poster.
            holder.posterView.setImageResource(R.drawable.bg_shape_default);
        }


        // When the name is empty, the name is cleared and the title still shown.
        if (!TextUtils.isEmpty(vod.getName())) {
            holder.titleView.setText(vod.getName());
            holder.titleEnView.setText(vod.getTitle());
        } else {
            holder.titleView.setText("");
            holder.titleEnView.setText(vod.getTitle());
        }
        // Both badges are set either way on every bind, so a recycled card never keeps a badge
        // from an earlier item.
        holder.subtitleView.setVisibility(vod.isVod_captions() ? View.VISIBLE : View.GONE);
        holder.audioView.setVisibility(vod.isVod_multitrack() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(vod.getVod_type())) {
            // The label comes back from applyDefinitionLabel. An empty result hides the view
            // rather than showing an empty badge.
            String label = DefinitionLabel.applyDefinitionLabel(holder.definitionView, vod.getVod_type());
            holder.definitionView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
            holder.definitionView.setText(label);
        } else {
            holder.definitionView.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind and uses this bind's URL, which may be empty or
        // null when the Vod has no image.
        holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusAnimator.animateFocus(v, hasFocus);
                holder.titleView.setSelected(hasFocus);
                holder.titleEnView.setSelected(hasFocus);
                if (hasFocus) {
                    EventBus.getDefault().post(new BackgroundUpdateEvent(bigUrl));
                }
            }
        });
        AppUtils.logLong("VideoItmePresenter", "[Ciel_Debug] onBindViewHolder getName: " + vod.getName(), false);
        AppUtils.logLong("VideoItmePresenter", "[Ciel_Debug] onBindViewHolder getTitle: " + vod.getTitle(), false);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * Not static, so each holder keeps a reference to its presenter. The views are looked up once,
     * when the holder is created.
     */
    public class VideoHolder extends ViewHolder {
        public final TextView titleView;
        public final TextView titleEnView;
        public final ImageView posterView;
        public final TextView subtitleView;
        public final TextView audioView;
        public final TextView definitionView;

        public VideoHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_desc);
            titleEnView = view.findViewById(R.id.tv_desc_en);
            posterView = view.findViewById(R.id.iv_poster);
            subtitleView = view.findViewById(R.id.tv_subtitle);
            audioView = view.findViewById(R.id.tv_audio);
            definitionView = view.findViewById(R.id.tv_definition);
        }
    }
}
