/*
 * Binds Vod items into cards with a rounded cover, a name, a title line and caption, audio and
 * definition badges. onCreateViewHolder stores the first parent's Context in context, and every
 * bind needs it for resources and image loading. A bind picks a cover URL, loads it through
 * Picasso or shows a default shape, then sets the text and badge visibility. It then installs a
 * focus listener that animates the card and posts the same cover URL as a BackgroundUpdateEvent.
 * Unlike the other presenters here, it never resizes the card, so the layout's own size applies.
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
import lib.app.common.digest.FileMd5Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.greenrobot.eventbus.EventBus;

public class ViewFiveContentPresenter extends Presenter {

    /**
     * Taken from the first parent only and shared by every later bind.
     */
    public Context context;

    /**
     * Resolves the child views once per card; root is an ImgConstraintLayout so the focus listener
     * can forward focus changes to it.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public ImgConstraintLayout root;
        public final ImageView poster;
        public final TextView name;
        public final TextView desc;
        public final TextView subtitle;
        public final TextView audio;
        public final TextView definition;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            poster = itemView.findViewById(R.id.iv_type_five_poster);
            name = itemView.findViewById(R.id.tv_type_five_name);
            desc = itemView.findViewById(R.id.tv_type_five_desc);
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_five_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // Non-Vod items are skipped, and a recycled card keeps its previous content.
        if (item instanceof Vod) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Vod vod = (Vod) item;
            // Takes the first non-empty of bak, nor and big. If all three are empty, coverUrl
            // holds whatever big returned, the default shape is shown, and the focus listener
            // posts that value.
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
                // Hashes the size constants joined with the URL, so a change to either gives a new
                // key.
                String key = FileMd5Util.md5("410" + "/" + "240" + "/" + 10 + "/" + 0 + coverUrl);
                RoundCornerTransform cornerTransform = new RoundCornerTransform(key);
                cornerTransform.centered = true;
                int targetWidth = context.getResources().getDimensionPixelSize(R.dimen.px410);
                int targetHeight = context.getResources().getDimensionPixelSize(R.dimen.px240);
                cornerTransform.targetWidth = targetWidth;
                cornerTransform.targetHeight = targetHeight;
                cornerTransform.configure(context.getResources().getDimensionPixelSize(R.dimen.command_item_radius), 0);
                builder.transform(cornerTransform);
                builder.placeholder(R.drawable.bg_shape_default);
                builder.error(R.drawable.bg_shape_default);
                // The default shape covers both loading and failure; no callback is attached.
                builder.into(viewHolder.poster, null);
            } else {
                viewHolder.poster.setImageResource(R.drawable.bg_shape_default);
            }
            // Empty name or title clears the text, so recycled views show no stale text.
            if (!TextUtils.isEmpty(vod.getName())) {
                viewHolder.name.setText(vod.getName());
            } else {
                viewHolder.name.setText("");
            }
            if (!TextUtils.isEmpty(vod.getTitle())) {
                viewHolder.desc.setText(vod.getTitle());
            } else {
                viewHolder.desc.setText("");
            }
            // Set both ways on every bind so a recycled card drops the previous item's badges.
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
            // Replaced on each bind, so on a recycled card the listener refers to the current
            // item's views and cover URL.
            viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    FocusAnimator.animateFocus(view, hasFocus);
                    viewHolder.root.onFocusChange(view, hasFocus);
                    // Selection on both text views follows focus, but only gaining focus posts the
                    // background event; losing focus posts nothing.
                    viewHolder.name.setSelected(hasFocus);
                    viewHolder.desc.setSelected(hasFocus);
                    if (hasFocus) {
                        EventBus.getDefault().post(new BackgroundUpdateEvent(coverUrl));
                    }
                }
            });
            AppUtils.logLong("ViewFiveContentPresente", "[Ciel_Debug] onBindViewHolder getName: " + vod.getName(), false);
            AppUtils.logLong("ViewFiveContentPresente", "[Ciel_Debug] onBindViewHolder getTitle: " + vod.getTitle(), false);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

}
