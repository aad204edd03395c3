/*
 * Turns the series detail reply into rows on the collection screen, hiding the loading indicator
 * on both error and success. On code 0 it takes the first series and stores its sub-videos on the
 * activity. It builds one CollectionItemModel per sub-video with chosen background and preview
 * URLs and its text fields, inserts them at the start of the items adapter and selects the first.
 * A null or empty list shows a no-data toast, and errors with an exception show the exception's
 * class.
 */
package app.ui.callbacks;

import android.text.TextUtils;
import android.widget.Toast;

import com.box.imtv.bean.Header;
import com.box.imtv.ui.CollectionActivity;
import com.ixnolin.video.bean.SeriesDetail;
import com.ixnolin.video.bean.Vod;
import com.garrarel.imlive.tw.R;

import app.main.ui.model.CollectionItemModel;
import app.net.ApiCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class CollectionSeriesCallback extends ApiCallback<Header<List<SeriesDetail>>> {

    public final CollectionActivity activity;

    public CollectionSeriesCallback(CollectionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(Response<Header<List<SeriesDetail>>> response) {
        super.onError(response);
        activity.hideLoading();

        if (response.exception != null) {
            // Concatenation uses Class.toString, so the toast reads like class
            // java.net.SocketTimeoutException.
            String errMsg = "" + response.exception.getClass();
            Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSuccess(Response<Header<List<SeriesDetail>>> response) {
        activity.hideLoading();
        Header<List<SeriesDetail>> header = response.body;
        if (header != null) {
            // A null body or a non-zero code ends here without any message to the user.
            if (header.code == 0) {
                List<SeriesDetail> seriesList = header.data;
                if (seriesList != null && seriesList.size() > 0) {
                    SeriesDetail seriesDetail = seriesList.get(0);
                    activity.mRowHeaderTitle.setContentDescription("");
                    // 系列集
                    if (seriesDetail != null && seriesDetail.getIndex_sub_vod() != null
                            && seriesDetail.getIndex_sub_vod().size() > 0) {
                        // Keeps the raw Vod list on the activity next to the models built below,
                        // which wrap the same Vod objects.
                        activity.subVods = (ArrayList<Vod>) seriesDetail.getIndex_sub_vod();

                        ArrayList<CollectionItemModel> vods = new ArrayList<CollectionItemModel>();
                        for (int i = 0; i < seriesDetail.getIndex_sub_vod().size(); i++) {
                            Vod child = seriesDetail.getIndex_sub_vod().get(i);
                            CollectionItemModel model = new CollectionItemModel();
                            model.vod = child;

                            // Background prefers cdn_big, then vod_big, then vod_nor, and
                            // otherwise takes vod_bak as it is; for example, an empty cdn_big and
                            // a vod_big of v gives v.
                            String bgUrl = !TextUtils.isEmpty(child.getCdn_big()) ? child.getCdn_big()
                                    : !TextUtils.isEmpty(child.getVod_big()) ? child.getVod_big()
                                    : !TextUtils.isEmpty(child.getVod_nor()) ? child.getVod_nor() : child.getVod_bak();

                            // Preview tries vod_bak first, then the same order as the background;
                            // when all are empty the result is vod_bak unchanged, which may itself
                            // be empty.
                            String previewUrl = !TextUtils.isEmpty(child.getVod_bak()) ? child.getVod_bak()
                                    : !TextUtils.isEmpty(child.getCdn_big()) ? child.getCdn_big()
                                    : !TextUtils.isEmpty(child.getVod_big()) ? child.getVod_big()
                                    : !TextUtils.isEmpty(child.getVod_nor()) ? child.getVod_nor() : child.getVod_bak();

                            model.backgroundUrl.set(bgUrl);
                            model.previewUrl.set(previewUrl);
                            model.name.set(child.getName());
                            model.title.set(child.getTitle());
                            model.plot.set(child.getVod_plot());
                            vods.add(model);
                        }
                        // Index 0 places these rows before anything already held by the adapter.
                        activity.itemsAdapter.addAll(0, vods);

                        // currentItem is set first, then the activity is asked to select that same
                        // first item.
                        if (vods.size() > 0) {
                            CollectionItemModel firstItem = vods.get(0);
                            activity.currentItem = firstItem;
                            CollectionActivity.selectItem(activity, firstItem);
                        }
                    }
                } else {
                    Toast.makeText(activity, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
