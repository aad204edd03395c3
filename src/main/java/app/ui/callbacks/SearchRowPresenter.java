/*
 * Presents search rows as list rows whose shadow overlay has zero dynamic shadow depth and rounded
 * corners sized from the command_item_radius dimension. The constructor ignores its activity
 * argument.
 */
package app.ui.callbacks;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ShadowOverlayHelper;

import com.box.imtv.App;
import com.box.imtv.ui.SearchActivity;
import com.garrarel.imlive.tw.R;

public class SearchRowPresenter extends ListRowPresenter {

    public SearchRowPresenter(SearchActivity activity) {
    }

    @Override
    public ShadowOverlayHelper.Options createShadowOverlayOptions() {
        return ShadowOverlayHelper.Options.DEFAULT.dynamicShadowZ(0, 0)
                .roundedCornerRadius(App.instance.getResources().getDimensionPixelSize(R.dimen.command_item_radius));
    }

}
