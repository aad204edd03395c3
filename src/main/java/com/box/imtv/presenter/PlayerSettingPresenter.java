/*
 * Shows player option rows. Each holder inflates one title row, and binding a PlayerOption.Option
 * colors the title by selection state and shows the option name.
 */
package com.box.imtv.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.box.imtv.bean.PlayerOption;
import com.garrarel.imlive.tw.R;

import app.ui.util.AppUtils;
import app.ui.util.ScreenUtil;

public class PlayerSettingPresenter extends Presenter {
    /**
     * Set from the first parent and used during binding for colors and the tablet check.
     */
    public Context context;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        if (context == null) {
            context = parent.getContext();
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_setting_group_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items of other types leave the holder as it was.
        if (item instanceof PlayerOption.Option) {
            PlayerOption.Option option = (PlayerOption.Option) item;
            ViewHolder holder = (ViewHolder) viewHolder;
            // On non-tablets the row cannot take focus while in touch mode.
            if (!ScreenUtil.isTablet(context)) {
                holder.view.setFocusableInTouchMode(false);
            }
            // Both branches set a color, so a recycled row never keeps the previous option's
            // color.
            if (option.isSelected()) {
                holder.title.setTextColor(context.getResources().getColor(R.color.danger));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.white));
            }
            // Track types only add a log line, and every type gets the same title text.
            if(TextUtils.equals(option.getType(), "video_track") ||
                    TextUtils.equals(option.getType(), "subtitle_track") ||
                    TextUtils.equals(option.getType(), "audio_track")){
                AppUtils.logLong("PlayerSettingPresenter", "[Alex_Debug] onBindViewHolder: " + option.getName(), false);
                holder.title.setText(option.getName());
            } else {
                holder.title.setText(option.getName());
            }
        }
    }

    @Override
    public void onUnbindViewHolder(final Presenter.ViewHolder viewHolder) {

    }

    public class ViewHolder extends Presenter.ViewHolder {

        public TextView title;
        public ViewHolder(View view) {
            super(view);
            // The title view is looked up once here instead of on each bind.
            title = view.findViewById(R.id.player_setting_group_title);
        }
    }
}
