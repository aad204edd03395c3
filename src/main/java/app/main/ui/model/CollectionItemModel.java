package app.main.ui.model;

import androidx.databinding.ObservableField;

import com.ixnolin.video.bean.Vod;

/**
 * One video of a series collection as its card and the header show it.
 */
public class CollectionItemModel {
    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableField<String> plot = new ObservableField<>();
    public final ObservableField<String> previewUrl = new ObservableField<>();
    public final ObservableField<String> backgroundUrl = new ObservableField<>();
    /** The card's poster: the background (large, portrait) image. */
    public final ObservableField<String> image = new ObservableField<String>(backgroundUrl) {
        @Override
        public String get() {
            return backgroundUrl.get();
        }
    };
    public Vod vod;
}
