/*
 * Wraps a leanback ItemBridgeAdapter so that each bound row view forwards clicks and focus changes
 * to the listeners a subclass returns from getClickListener and getFocusListener. When a click
 * listener exists, a long press also edits favorites. It reads the channel group selected in
 * TvLiveActivity, then updates the channel's isFav flag, the favorites rows in AppDatabase and the
 * group lists held by the activity's adapters, and shows a Toast. Group index 0 of
 * channelGroupAdapter is used as the favorites group. Listeners are attached in onBind before the
 * superclass hook runs, and onUnbind clears the click and focus listeners.
 */
package com.garrarel.imlive.adapter;

import android.view.View;
import android.widget.Toast;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import app.db.AppDatabase;
import app.ui.util.AppUtils;
import com.garrarel.imlive.activity.TvLiveActivity;
import com.garrarel.imlive.activity.TvLiveHelper;
import com.garrarel.imlive.bean.LiveChannelGroup;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.bean.LiveFavorite;
import com.garrarel.imlive.tw.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ChannelBridgeAdapter extends ItemBridgeAdapter {
    public ChannelBridgeAdapter(ObjectAdapter adapter) {
        // Passing null as the presenter selector makes ItemBridgeAdapter take presenters from the
        // ObjectAdapter's own selector.
        super(adapter, null);
    }

    @Override
    public void onBind(final ViewHolder holder) {
        // Both the click and the long-click handlers are attached only when a click listener
        // exists, so a subclass that returns null here gets no long-press handling either.
        if (getClickListener() != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read again at click time rather than captured at bind time.
                    // The position comes from getAdapterPosition, so it reflects moves made since
                    // binding and can be RecyclerView.NO_POSITION (-1) once the item is removed.
                    getClickListener().onItemClick(v, holder.getViewHolder(), holder.getItem(),
                            holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (getLongClickListener()!=null){
                        // A long press toggles the favorite state of the channel.
                        TvLiveHelper.ChannelLongClickListener listener =
                                (TvLiveHelper.ChannelLongClickListener) getLongClickListener();
                        // The cast above needs the long-click listener to be a
                        // TvLiveHelper.ChannelLongClickListener; its helper gives the activity
                        // whose group list and adapters are edited below.
                        int adapterPosition = holder.getAdapterPosition();
                        LiveChannelItem channel = (LiveChannelItem) holder.getItem();
                        TvLiveActivity activity = listener.helper.activity;
                        // The group comes from the group list's current selection, not from the
                        // pressed item. A null group ends the handler with no change.
                        LiveChannelGroup group = activity.getChannelGroup(activity.channelGroupView.getSelectedPosition());
                        if (group != null) {
                            // A nonzero noFav marks a channel that may not be favorited, so only a
                            // long Toast is shown and no state changes.
                            if (channel.getNoFav() != 0) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.refuse_favorites),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                List<LiveChannelItem> liveChannels = group.getLiveChannels();
                                // Here the favorites group is recognized by its name matching this
                                // literal, while the other branch reaches it at index 0. In this
                                // branch a long press only removes, and a channel the database
                                // does not list is left untouched.
                                if (group.getGroupName().equals("\u6536\u85cf")) {
                                    if (AppDatabase.getInstance().isFavorite(channel.getTid())) {
                                        // The row leaves the visible item adapter first, then its
                                        // flag and database row are cleared, and then the same
                                        // index is dropped from the group's list so both stay
                                        // aligned. For example, pressing the row at position 2
                                        // removes index 2 from both.
                                        listener.helper.activity.channelItemAdapter.removeItems(adapterPosition, 1);
                                        channel.setIsFav(0);
                                        AppDatabase.getInstance().removeFavorite(channel.getTid());
                                        liveChannels.remove(adapterPosition);
                                        group.setLiveChannels(liveChannels);
                                        listener.helper.activity.channelGroupAdapter.replace(0, group);
                                        // Clears the favorite mark on the same tid in every
                                        // other group.
                                        for (int i = 0; i < activity.channelGroupAdapter.size(); i++) {
                                            // Every group is scanned, including index 0, and only
                                            // the groups holding a matching entry are replaced in
                                            // the adapter.
                                            LiveChannelGroup otherGroup = activity.getChannelGroup(i);
                                            List<LiveChannelItem> otherChannels = otherGroup.getLiveChannels();
                                            for (int j = 0; j < otherChannels.size(); j++) {
                                                LiveChannelItem otherChannel = otherGroup.getLiveChannels()
                                                        .get(j);
                                                // Entries match by tid, and entries whose isFav is
                                                // already 0 are skipped.
                                                if (otherChannel != null && channel.getTid() == otherChannel.getTid()
                                                        && otherChannel.getIsFav() != 0) {
                                                    otherChannel.setIsFav(0);
                                                    otherChannels.set(j, otherChannel);
                                                    otherGroup.setLiveChannels(otherChannels);
                                                    activity.channelGroupAdapter.replace(i, otherGroup);
                                                    // Only the first matching entry in each group is
                                                    // cleared before moving on to the next group.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // This branch covers any other group. The favorites list is
                                    // taken from index 0, and a null list is replaced by a new
                                    // empty one, which the write-back after this if/else stores in
                                    // the group.
                                    LiveChannelGroup favoriteGroup = listener.helper.activity.getChannelGroup(0);
                                    List<LiveChannelItem> favoriteChannels = favoriteGroup.getLiveChannels();
                                    if (favoriteChannels == null) {
                                        favoriteChannels = new ArrayList<>();
                                    }
                                    // The database, not the in-memory isFav flag, decides whether
                                    // this press removes or adds.
                                    if (AppDatabase.getInstance().isFavorite(channel.getTid())) {
                                        channel.setIsFav(0);
                                        for (int i = 0; i < favoriteChannels.size(); i++) {
                                            if (favoriteChannels.get(i).getTid() == channel.getTid()) {
                                                favoriteChannels.remove(i);
                                            }
                                        }
                                        AppDatabase.getInstance().removeFavorite(channel.getTid());
                                        // The message is the channel name in brackets, followed by
                                        // the cancel and favorites strings. It uses getName when
                                        // AppUtils.isChineseLanguage() is true and getName_en
                                        // otherwise.
                                        Toast.makeText(listener.helper.activity.context,
                                                new StringBuilder("[")
                                                .append(AppUtils.isChineseLanguage() ? channel.getName() : channel.getName_en())
                                                .append("]").append(listener.helper.activity.context.getString(R.string.cancel))
                                                .append(listener.helper.activity.context.getString(R.string.favorites)).toString(),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        // isFav is set before the LiveFavorite copy below, so the
                                        // stored row records 1. The same channel object goes into
                                        // the favorites list, so later flag changes on it show in
                                        // both groups.
                                        channel.setIsFav(1);
                                        favoriteChannels.add(channel);
                                        LiveFavorite favorite = new LiveFavorite();
                                        favorite.setTid(channel.getTid());
                                        favorite.setName(channel.getName());
                                        favorite.setName_en(channel.getName_en());
                                        favorite.setLogo(channel.getLogo());
                                        favorite.setUrl(channel.getUrl());
                                        favorite.setKey_word(channel.getKey_word());
                                        favorite.setType(channel.getType());
                                        favorite.setTime(channel.getTime());
                                        favorite.setChannelIndex(channel.getChannelIndex());
                                        favorite.setGroupIndex(channel.getGroupIndex());
                                        favorite.setIsFav(channel.getIsFav());
                                        favorite.setChannelNum(channel.getChannelNum());
                                        favorite.setNoFav(channel.getNoFav());
                                        AppDatabase.getInstance().favoriteDao.insert(favorite);
                                        Toast.makeText(listener.helper.activity.context,
                                                new StringBuilder("[")
                                                .append(AppUtils.isChineseLanguage() ? channel.getName() : channel.getName_en())
                                                .append("]").append(listener.helper.activity.context.getString(R.string.success))
                                                .append(listener.helper.activity.context.getString(R.string.favorites)).toString(),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    // Both outcomes end by storing the list in group 0 and
                                    // replacing the pressed row at its position, so the item
                                    // adapter redraws it with the new flag.
                                    favoriteGroup.setLiveChannels(favoriteChannels);
                                    listener.helper.activity.channelGroupAdapter.replace(0, favoriteGroup);
                                    listener.helper.activity.channelItemAdapter.replace(adapterPosition, channel);
                                }
                            }
                        }
                    }
                    // Returning true consumes the long press even when nothing changed, so no
                    // click is delivered on release.
                    return true;
                }
            });
        }

        if (getFocusListener() != null) {
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // As with clicks, the listener and the adapter position are read when focus
                    // changes, not when the row was bound.
                    getFocusListener().onItemFocus(v, holder.getViewHolder(), holder.getItem(), hasFocus,holder.getAdapterPosition());

                }
            });
        }
        super.onBind(holder);
    }

    @Override
    public void onUnbind(ViewHolder holder) {
        super.onUnbind(holder);
        // The click listener is cleared unconditionally, and the focus listener only when one
        // would have been attached in onBind.
        holder.itemView.setOnClickListener(null);
        if (getFocusListener() != null) {
            holder.itemView.setOnFocusChangeListener(null);
        }
    }

    /**
     * Get the item click listener.
     */
    public abstract ItemClickListener getClickListener();

    public interface ItemClickListener {
        /**
         * Called when an item view is clicked.
         *
         * @param itemView          The view that was clicked.
         * @param presenterViewHolder ViewHolder associated with Presenter that created the view.
         * @param item             The object that backs the item view (typically a row of the ObjectAdapter).
         * @param position          The adapter position of the item.
         */
        void onItemClick(View itemView, Presenter.ViewHolder presenterViewHolder,
                         Object item,int position);
    }
    public ItemLongClickListener getLongClickListener(){
        // With the default null, the long-click handler attached in onBind returns true without
        // doing anything.
        return null;
    }
    /**
     * The interface declares no methods; the long-press handler casts the instance to
     * TvLiveHelper.ChannelLongClickListener to reach its helper.
     */
    public interface ItemLongClickListener{
    }

    /**
     * Get the item focus listener.
     */
    public ItemFocusListener getFocusListener() {
        // With the default null, onBind attaches no focus listener.
        return null;
    }

    public interface ItemFocusListener {
        /**
         * Called when an item view receives or loses focus.
         *
         * @param itemView          The view whose focus changed.
         * @param presenterViewHolder ViewHolder associated with Presenter that created the view.
         * @param item             The object that backs the item view (typically a row of the ObjectAdapter).
         * @param hasFocus          Whether the view now has focus.
         */
        void onItemFocus(View itemView, Presenter.ViewHolder presenterViewHolder, Object item,
                         boolean hasFocus,int position);

    }

}
