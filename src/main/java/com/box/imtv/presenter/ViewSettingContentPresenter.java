/*
 * Presents rows of settings menus. Binding a TVSetting shows its title and an optional more arrow.
 * Binding a Language shows its name, with a check mark when it is selected. Each holder caches its
 * title, more icon and check icon views.
 */
package com.box.imtv.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.box.imtv.bean.TVSetting;
import com.ixnolin.video.bean.Language;
import com.garrarel.imlive.tw.R;

import app.ui.util.ScreenUtil;

public class ViewSettingContentPresenter extends Presenter {

    /**
     * Set from the first parent and used during binding for the tablet check.
     */
    public Context context;
    public static class ViewHolder extends Presenter.ViewHolder {

        public final TextView title;
        public final ImageView moreIcon;
        public final ImageView checkIcon;
        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.setting_item_title);
            moreIcon = view.findViewById(R.id.setting_more);
            checkIcon = view.findViewById(R.id.setting_check);
            TextView valueText  = view.findViewById(R.id.setting_value);

        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        if (context == null) {
            context = parent.getContext();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_view_setting_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items of other types leave the holder unchanged.
        if (item instanceof TVSetting) {
            TVSetting setting = (TVSetting) item;
            ViewHolder holder = (ViewHolder) viewHolder;
            // On non-tablets the row cannot take focus while in touch mode.
            if (!ScreenUtil.isTablet(context)) {
                holder.view.setFocusableInTouchMode(false);
            }
            holder.title.setText(setting.getTitle());
            // Rows without a submenu hide the more arrow; settings rows never show the check mark.
            if (!setting.isShowMore()) {
                holder.moreIcon.setVisibility(View.GONE);
            } else {
                holder.moreIcon.setVisibility(View.VISIBLE);
            }
            holder.checkIcon.setVisibility(View.GONE);
            // For the row at index 1, a Boolean object swaps the more icon: true shows yes and
            // false shows right. The icon is still visible only when isShowMore is true, because
            // its visibility was set above.
            if (setting.getIndex() == 1) {
                if(setting.getObject() != null && setting.getObject() instanceof Boolean){
                    boolean auto = (boolean)setting.getObject();
                    holder.moreIcon.setImageResource(auto ? R.mipmap.yes : R.mipmap.right);
                }
            }

        } else if (item instanceof Language) {
            Language language = (Language) item;
            ViewHolder holder = (ViewHolder) viewHolder;
            if (!ScreenUtil.isTablet(context)) {
                holder.view.setFocusableInTouchMode(false);
            }
            holder.title.setText(language.getName());
            // A Language row never shows the more arrow. The check mark follows isSelected, and
            // both cases set its visibility, so a recycled row is reset.
            holder.moreIcon.setVisibility(View.GONE);
            if(language.isSelected()){
                holder.checkIcon.setVisibility(View.VISIBLE);
            }else{
                holder.checkIcon.setVisibility(View.GONE);
            }


        }

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
