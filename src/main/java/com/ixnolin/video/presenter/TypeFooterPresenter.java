/*
 * Presents the footer row of a Leanback list: a back-to-top button, a "more" button whose target
 * screen depends on the bound Footer, and a hint line. onCreateViewHolder wraps and caches the
 * parent's context in a shared field the first time it runs. onBindViewHolder reads that field for
 * strings and activity launches, so it relies on a holder having been created first. Both click
 * listeners are replaced on each bind, and the "more" listener uses the Footer from that bind.
 */
package com.ixnolin.video.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.box.imtv.widgets.TvVerticalGridView;
import com.crtv.xo.ui.CRActivity;
import com.ixnolin.video.bean.Footer;
import com.ixnolin.video.bean.VideoBean;
import com.ixnolin.video.ui.MoreVideoActivity;
import com.garrarel.imlive.activity.TvLiveActivity;
import com.garrarel.imlive.tw.R;
import com.tv.playback.ui.TVPlayBackActivity;

import com.core.app.event.ExitEvent;
import com.common.core.language.ContextHelper;
import app.ui.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

public class TypeFooterPresenter extends Presenter {
    /**
     * Shared by every holder: it is set once from the first parent and never replaced, so later
     * parents with a different context still get the first one.
     */
    public Context context;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null)
            context = ContextHelper.wrap(parent.getContext());
        View view = LayoutInflater.from(context).inflate(R.layout.item_type_footer_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (!(item instanceof Footer)) return;
        final Footer footer = (Footer) item;
        final ViewHolder holder = (ViewHolder) viewHolder;
        // On non-tablets both buttons stop being focusable in touch mode, so a tap fires the click
        // at once instead of first moving focus to the button.
        if (!ScreenUtil.isTablet(context)) {
            viewHolder.view.findViewById(R.id.cl_back_to_top).setFocusableInTouchMode(false);
            viewHolder.view.findViewById(R.id.cl_look_around).setFocusableInTouchMode(false);
        }
        holder.backToTopView.setText(context.getResources().getString(R.string.scroll_to_top));
        viewHolder.view.findViewById(R.id.cl_back_to_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's grandparent has to be the grid itself; inside any other container
                // the click does nothing.
                if (v.getParent().getParent() instanceof TvVerticalGridView) {
                    ((TvVerticalGridView) v.getParent().getParent()).backToTop();
                }
            }
        });
        holder.lookAroundView.setText(context.getResources().getString(R.string.more));
        viewHolder.view.findViewById(R.id.cl_look_around).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoBean videoBean = footer.getVideoBean();
                // The checks run in order, so a video with a non-empty pwd wins over the id: a
                // footer with id -2 and a pwd opens CRActivity, not the live screen.
                if (videoBean != null && !TextUtils.isEmpty(videoBean.getPwd())) {
                    Intent intentGo = new Intent(context, CRActivity.class);
                    // NEW_TASK lets startActivity work even when the cached context is not an
                    // Activity.
                    intentGo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentGo);
                } else if (footer.getId() == -2) {
                    // The ExitEvent is posted before the live activity is started.
                    EventBus.getDefault().post(new ExitEvent(1080, false));
                    Intent intentLive = new Intent(context, TvLiveActivity.class);
                    intentLive.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentLive);
                } else if (footer.getId() == -3) {
                    Intent intentPlay = new Intent(context, TVPlayBackActivity.class);
                    intentPlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentPlay);
                } else {
                    // Every other case lands here, including a footer with a null video bean,
                    // which is then passed as a null "video_more" extra.
                    Intent intentMore = new Intent(context, MoreVideoActivity.class);
                    intentMore.putExtra("video_more", footer.getVideoBean());
                    intentMore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentMore);
                }
            }
        });
        // Setting the hint on every bind replaces the text that the holder constructor built, so
        // the version suffix appears once and not twice.
        holder.hintView.setText(context.getResources().getString(R.string.bottom_hint) + "(V1.0.9)");
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * Looks up its three text views once. The constructor appends the version suffix to the
     * layout's default hint, and the first bind overwrites that text.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        public final TextView backToTopView;
        public final TextView lookAroundView;
        public final TextView hintView;

        public ViewHolder(View view) {
            super(view);
            backToTopView = view.findViewById(R.id.tv_back_to_top);
            lookAroundView = view.findViewById(R.id.tv_look_around);
            hintView = view.findViewById(R.id.content_fragment_hint);
            hintView.setText(hintView.getText() + "(V1.0.9)");
        }
    }
}
