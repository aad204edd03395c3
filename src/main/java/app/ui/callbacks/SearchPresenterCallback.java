/*
 * A video-click listener type for the search screen that holds a settable activity reference and
 * declares no methods of its own.
 */
package app.ui.callbacks;

import com.box.imtv.ui.SearchActivity;
import com.ixnolin.video.presenter.ViewSearchVideoPresenter;

public class SearchPresenterCallback implements ViewSearchVideoPresenter.VideoClickListener {

    public SearchActivity activity;

}
