/*
 * Presents a Vod as a landscape card sized to fit four across the home grid width. On bind it sets
 * the size, then the caption, multitrack, definition, rating and end badges. It loads the first
 * non-empty of vod_bak, vod_nor and vod_big through Picasso with a rounded-corner transform, and
 * fills both title lines. On focus it animates the card, forwards the focus change to the root
 * layout, marks the titles selected and posts a BackgroundUpdateEvent with the poster URL. The
 * context field is taken from the first parent and shared by every bind.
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
import app.ui.util.AppUtils;
import app.ui.util.DefinitionLabel;
import app.ui.util.RoundCornerTransform;
import app.ui.util.ScreenUtil;
import com.core.app.widget.focus.FocusAnimator;
import lib.app.common.digest.FileMd5Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;

public class ViewEightContentPresenter extends Presenter {
    public Context context;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null)
            context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate the layout
        View container = inflater.inflate(R.layout.item_view_one_layout, parent, false);
        // The root view is tagged "Eight" once, when it is created.
        container.setTag("Eight");
        return new ViewHolder(container);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (!(item instanceof Vod)) return;
        final ViewHolder holder = (ViewHolder) viewHolder;
        // On non-tablets the card is not focusable in touch mode, so a tap acts at once.
        if (!ScreenUtil.isTablet(context)) {
            holder.view.setFocusableInTouchMode(false);
        }
        // Width is (max screen size - 2 paddings - 3 margins) / 4, and height is width*303/410.
        // For example, (1920-80-48)/4 = 448 wide and 135744/410 = 331 high.
        holder.view.getLayoutParams().width = (ScreenUtil.getMaxScreenSize(context) - 2 * context.getResources().getDimensionPixelSize(R.dimen.home_gridview_padding_hori) - 3 * context.getResources().getDimensionPixelOffset(R.dimen.home_item_hori_margin)) / 4;
        holder.view.getLayoutParams().height = holder.view.getLayoutParams().width * 303 / 410;

        Vod vod = (Vod) item;
        holder.subtitleView.setVisibility(vod.isVod_captions() ? View.VISIBLE : View.GONE);
        holder.audioView.setVisibility(vod.isVod_multitrack() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(vod.getVod_type())) {
            String label = DefinitionLabel.applyDefinitionLabel(holder.definitionView, vod.getVod_type());
            holder.definitionView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
            holder.definitionView.setText(label);
        } else {
            holder.definitionView.setVisibility(View.GONE);
        }
        // Only an empty rating or the exact string "0" hides the badge. Any other value goes
        // through Float.parseFloat, so a non-numeric rating throws a NumberFormatException. "7.86"
        // shows as "7.9", and "0.0" shows as ".0". The separator follows the default locale.
        if (TextUtils.isEmpty(vod.getVod_rating()) || TextUtils.equals(vod.getVod_rating(), "0")) {
            holder.ratingView.setVisibility(View.GONE);
        } else {
            holder.ratingView.setVisibility(View.VISIBLE);
            DecimalFormat format = new DecimalFormat("#.0");
            holder.ratingView.setText(format.format(Float.parseFloat(vod.getVod_rating())));
        }
        holder.isEndView.setVisibility(vod.isVod_end() ? View.VISIBLE : View.GONE);

        // The order here is the reverse of the poster cards: vod_bak first, then vod_nor, then
        // vod_big, even when vod_big is empty.
        final String posterUrl;
        if (!TextUtils.isEmpty(vod.getVod_bak()))
            posterUrl = vod.getVod_bak();
        else if (!TextUtils.isEmpty(vod.getVod_nor()))
            posterUrl = vod.getVod_nor();
        else posterUrl = vod.getVod_big();

        if (!TextUtils.isEmpty(posterUrl)) {
            RequestCreator req = Picasso.get()
                    .load(posterUrl);
            // The prefix differs from the poster cards (414/220/10), so the value differs for each
            // URL and card shape.
            RoundCornerTransform transform = new RoundCornerTransform(
                    FileMd5Util.md5("414/220/10" + "/" + 1 + posterUrl));
            transform.centered = true;
            int picWidth = context.getResources().getDimensionPixelSize(R.dimen.px414);
            int picHeight = context.getResources().getDimensionPixelSize(R.dimen.px220);
            transform.targetWidth = picWidth;
            transform.targetHeight = picHeight;
            int radius = context.getResources().getDimensionPixelSize(R.dimen.command_item_radius);
            transform.configure(radius, 1);
            req.transform(transform);
            req.placeholder(R.drawable.bg_shape_default);
            req.error(R.drawable.bg_shape_default);
            req.into(holder.posterView, null);
        } else {
            // Resetting the image keeps a recycled holder from showing the previous item's poster.
            holder.posterView.setImageResource(R.drawable.bg_shape_default);
        }


        // Empty names or titles clear the old text from the recycled view.
        if (!TextUtils.isEmpty(vod.getName())) {
            holder.titleView.setText(vod.getName());
        } else {
            holder.titleView.setText("");
        }
        if (!TextUtils.isEmpty(vod.getTitle())) {
            holder.titleEnView.setText(vod.getTitle());
        } else {
            holder.titleEnView.setText("");
        }

        // Replaced on every bind. The root layout also gets each focus change, after the focus
        // animation starts.
        holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusAnimator.animateFocus(v, hasFocus);
                holder.rootLayout.onFocusChange(v, hasFocus);
                holder.titleView.setSelected(hasFocus);
                holder.titleEnView.setSelected(hasFocus);
                if (hasFocus) {
                    EventBus.getDefault().post(new BackgroundUpdateEvent(posterUrl));

                }
            }
        });
        AppUtils.logLong("ViewEightContentPresent", "[Ciel_Debug] onBindViewHolder getName: " + vod.getName(), false);
        AppUtils.logLong("ViewEightContentPresent", "[Ciel_Debug] onBindViewHolder getTitle: " + vod.getTitle(), false);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * Caches every child view once, so binds never have to search the layout again.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public final ImageView posterView;
        public final TextView titleView;
        public final TextView titleEnView;
        public final TextView ratingView;
        public final TextView isEndView;
        public final TextView subtitleView;
        public final TextView audioView;
        public final TextView definitionView;
        public ImgConstraintLayout rootLayout;

        public ViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.root);
            posterView = view.findViewById(R.id.iv_type_two_poster);
            titleView = view.findViewById(R.id.one_title_name);
            titleEnView = view.findViewById(R.id.one_title_name_en);
            ratingView = view.findViewById(R.id.rating);
            isEndView = view.findViewById(R.id.is_end);
            subtitleView = view.findViewById(R.id.tv_subtitle);
            audioView = view.findViewById(R.id.tv_audio);
            definitionView = view.findViewById(R.id.tv_definition);
        }
    }
}
