/*
 * Sets up, once in its constructor, the full mapping from a tab's row objects to the presenters
 * that draw them. Plain ListRows are told apart by the presenter of their first card. Ten card
 * styles share one TypeZeroListRowPresenter. Live channel and catch-up category cards share a
 * BaseListRowPresenter whose click listener starts the matching activity. The other row kinds are
 * registered by their own class with no card type, and every lookup then goes through
 * BasePresenterSelector.getPresenter.
 */
package com.box.imtv.content;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.box.imtv.base.BaseListRowPresenter;
import com.box.imtv.base.BasePresenterSelector;
import com.garrarel.imlive.activity.TvLiveActivity;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.presenter.ViewLiveContentPresenter;
import com.ixnolin.video.bean.Footer;
import com.ixnolin.video.bean.TypeScrollText;
import com.ixnolin.video.bean.TypeSeven;
import com.ixnolin.video.presenter.TypeAdPresenter;
import com.ixnolin.video.presenter.TypeFooterPresenter;
import com.ixnolin.video.presenter.TypeScrollTextPresenter;
import com.ixnolin.video.presenter.TypeSevenPresenter;
import com.ixnolin.video.presenter.ViewEightContentPresenter;
import com.ixnolin.video.presenter.ViewElevenContentPresenter;
import com.ixnolin.video.presenter.ViewFiveContentPresenter;
import com.ixnolin.video.presenter.ViewFourContentPresenter;
import com.ixnolin.video.presenter.ViewNineContentPresenter;
import com.ixnolin.video.presenter.ViewOneContentPresenter;
import com.ixnolin.video.presenter.ViewSixContentPresenter;
import com.ixnolin.video.presenter.ViewThreeContentPresenter;
import com.ixnolin.video.presenter.ViewTwoContentPresenter;
import com.ixnolin.video.presenter.ViewZeroContentPresenter;
import com.ixnolin.video.presenter.row.TypeZeroListRowPresenter;
import com.tv.playback.presenter.CategoryItemPresenter;
import com.tv.playback.ui.TVPlayBackActivity;

import app.video.main.bean.AdItem;

/**
 * The presenters of a tab's rows: the video rows of every display style, the live channel
 * groups and catch-up categories, the style-107 grid, the notice, the ad and the footer.
 */
public class ContentPresenterSelector extends BasePresenterSelector {

    public ContentPresenterSelector() {
        // One shared instance serves every card style in the list, so getPresenters reports it
        // only once.
        TypeZeroListRowPresenter videoRows = new TypeZeroListRowPresenter();
        Class<?>[] cards = {ViewZeroContentPresenter.class, ViewOneContentPresenter.class, ViewTwoContentPresenter.class,
                ViewThreeContentPresenter.class, ViewFourContentPresenter.class, ViewFiveContentPresenter.class,
                ViewSixContentPresenter.class, ViewEightContentPresenter.class, ViewNineContentPresenter.class,
                ViewElevenContentPresenter.class};
        // Each card style becomes its own key under ListRow, all mapping to the same row
        // presenter. No ListRow entry has a null card type, so a ListRow whose card presenter
        // matches none of them falls back to the first entry, videoRows.
        for (Class<?> card : cards) {
            registerPresenter(ListRow.class, videoRows, card);
        }
        // A live channel opens live TV on it, a catch-up category the catch-up guide.
        BaseListRowPresenter tvRows = new BaseListRowPresenter();
        tvRows.setOnItemViewClickedListener(new BaseOnItemViewClickedListener<Object>() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
                // Activities are started from the context of the clicked card's view.
                Context context = itemViewHolder.view.getContext();
                if (item instanceof LiveChannelItem) {
                    Intent intent = new Intent(context, TvLiveActivity.class);
                    // The channel's tid is passed under the SUGGEST_COLUMN_INTENT_DATA_ID key.
                    intent.putExtra(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, ((LiveChannelItem) item).getTid());
                    context.startActivity(intent);
                } else {
                    // Any other card this listener receives, catch-up categories included, opens
                    // the catch-up activity with no extras.
                    context.startActivity(new Intent(context, TVPlayBackActivity.class));
                }
            }
        });
        // Both keys reuse tvRows, so any ListRow whose first card presenter is, or extends, either
        // class gets this click listener.
        registerPresenter(ListRow.class, tvRows, ViewLiveContentPresenter.class);
        registerPresenter(ListRow.class, tvRows, CategoryItemPresenter.class);
        // These classes are registered with a null card type, so getPresenter returns them through
        // its no-card-type fallback.
        registerPresenter(TypeSeven.class, new TypeSevenPresenter());
        registerPresenter(TypeScrollText.class, new TypeScrollTextPresenter());
        registerPresenter(AdItem.class, new TypeAdPresenter());
        registerPresenter(Footer.class, new TypeFooterPresenter());
    }
}
