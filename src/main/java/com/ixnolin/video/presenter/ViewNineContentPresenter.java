/*
 * Binds Vod items into wide cards, three across the screen width, each with a rounded cover, a
 * title, an info line and caption, audio and definition badges. onCreateViewHolder stores the
 * first parent's Context in context, and every bind needs it for sizing, resources and image
 * loading. A bind sizes the card, picks a cover URL, loads it or shows the default shape, and sets
 * the text and badges. It then installs a focus listener that animates the card and posts the
 * cover URL as a BackgroundUpdateEvent.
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

import com.box.imtv.widgets.ImgConstraintLayout;
import com.ixnolin.video.bean.Vod;
import com.garrarel.imlive.tw.R;

import com.core.app.event.BackgroundUpdateEvent;
import com.core.app.widget.focus.FocusAnimator;
import app.ui.util.AppUtils;
import app.ui.util.DefinitionLabel;
import app.ui.util.RoundCornerTransform;
import app.ui.util.ScreenUtil;
import lib.app.common.digest.FileMd5Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.greenrobot.eventbus.EventBus;

public class ViewNineContentPresenter extends Presenter {

    /**
     * Set from the first parent and shared by every later bind.
     */
    public Context context;

    /**
     * Resolves the child views of the two-style layout once per card; root receives forwarded
     * focus changes.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public ImgConstraintLayout root;
        public final ImageView poster;
        public final TextView title;
        public final TextView info;
        public final TextView subtitle;
        public final TextView audio;
        public final TextView definition;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            poster = itemView.findViewById(R.id.iv_type_two_poster);
            title = itemView.findViewById(R.id.two_title_name);
            info = itemView.findViewById(R.id.two_title_info);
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_two_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // Non-Vod items are skipped, and a recycled card keeps what it showed before.
        if (item instanceof Vod) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Touch focus is only switched off, on non-tablets, and never switched back on here.
            if (!ScreenUtil.isTablet(context)) {
                viewHolder.view.setFocusableInTouchMode(false);
            }
            int maxScreenSize = ScreenUtil.getMaxScreenSize(context);
            int horiPadding = context.getResources().getDimensionPixelSize(R.dimen.home_gridview_padding_hori);
            int horiMargin = context.getResources().getDimensionPixelSize(R.dimen.home_item_hori_margin);
            // Three columns with two gaps, remainder dropped: with 1920, 48 and 16 this is (1920 -
            // 96 - 32) / 3 = 597.
            int itemWidth = (maxScreenSize - horiPadding * 2 - horiMargin * (3 - 1)) / 3;
            viewHolder.view.getLayoutParams().width = itemWidth;
            // Multiplied before dividing to keep int precision: 597 * 303 / 560 = 323.
            viewHolder.view.getLayoutParams().height = viewHolder.view.getLayoutParams().width * 303 / 560;
            Vod vod = (Vod) item;
            // Takes the first non-empty of bak, nor and big; if all are empty, the default shape
            // is shown and the focus listener posts whatever big returned.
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
                // Hashes the size constants joined with the URL, so the same URL at another size
                // gets another key.
                String key = FileMd5Util.md5("563" + "/" + "300" + "/" + 10 + "/" + 0 + coverUrl);
                RoundCornerTransform cornerTransform = new RoundCornerTransform(key);
                cornerTransform.centered = true;
                int targetWidth = context.getResources().getDimensionPixelSize(R.dimen.px563);
                int targetHeight = context.getResources().getDimensionPixelSize(R.dimen.px300);
                cornerTransform.targetWidth = targetWidth;
                cornerTransform.targetHeight = targetHeight;
                cornerTransform.configure(context.getResources().getDimensionPixelSize(R.dimen.command_item_radius), 0);
                builder.transform(cornerTransform);
                builder.placeholder(R.drawable.bg_shape_default);
                builder.error(R.drawable.bg_shape_default);
                // The default shape covers loading and failure; no callback is attached.
                builder.into(viewHolder.poster, null);
            } else {
                viewHolder.poster.setImageResource(R.drawable.bg_shape_default);
            }
            // Empty name or title clears the text, so recycled views show no stale text.
            if (!TextUtils.isEmpty(vod.getName())) {
                viewHolder.title.setText(vod.getName());
            } else {
                viewHolder.title.setText("");
            }
            if (!TextUtils.isEmpty(vod.getTitle())) {
                viewHolder.info.setText(vod.getTitle());
            } else {
                viewHolder.info.setText("");
            }
            // Set both ways on every bind so a recycled card shows only the current item's badges.
            viewHolder.subtitle.setVisibility(vod.isVod_captions() ? View.VISIBLE : View.GONE);
            viewHolder.audio.setVisibility(vod.isVod_multitrack() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(vod.getVod_type())) {
                // DefinitionLabel returns the label text, and the badge shows only when that text
                // is non-empty.
                String definitionText = DefinitionLabel.applyDefinitionLabel(viewHolder.definition, vod.getVod_type());
                viewHolder.definition.setVisibility(TextUtils.isEmpty(definitionText) ? View.GONE : View.VISIBLE);
                viewHolder.definition.setText(definitionText);
            } else {
                viewHolder.definition.setVisibility(View.GONE);
            }
            // Replaced on each bind, so the listener uses the current item's cover URL rather than
            // one from an earlier bind.
            viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    FocusAnimator.animateFocus(view, hasFocus);
                    viewHolder.root.onFocusChange(view, hasFocus);
                    // Selection on both text views follows focus, and only gaining focus posts the
                    // background event.
                    viewHolder.title.setSelected(hasFocus);
                    viewHolder.info.setSelected(hasFocus);
                    if (hasFocus) {
                        EventBus.getDefault().post(new BackgroundUpdateEvent(coverUrl));
                    }
                }
            });
            AppUtils.logLong("ViewNineContentPresente", "[Ciel_Debug] onBindViewHolder getName: " + vod.getName(), false);
            AppUtils.logLong("ViewNineContentPresente", "[Ciel_Debug] onBindViewHolder getTitle: " + vod.getTitle(), false);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

}
