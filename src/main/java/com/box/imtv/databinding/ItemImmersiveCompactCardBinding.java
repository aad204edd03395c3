/*
 * Abstract binding type for the compact card: it holds the bindable item and the card layout,
 * poster, title and subtitle views. The constructor receives ten views but keeps only those four.
 */
package com.box.imtv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.box.imtv.widgets.ImgConstraintLayout;

import app.main.ui.model.CollectionItemModel;

public abstract class ItemImmersiveCompactCardBinding extends ViewDataBinding {
    @NonNull
    public final ImgConstraintLayout cardLayout;
    @NonNull
    public final ImageView posterImage;
    /**
     * Set through setVariable with variable ID 1; the implementation reads its title and subtitle
     * observables when it rebinds.
     */
    @Bindable
    public CollectionItemModel item;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * The extra TextView arguments fill binding slots but are not stored, so only the four final
     * fields reach callers.
     */
    public ItemImmersiveCompactCardBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView isEnd, ImageView posterImage, TextView rating, ImgConstraintLayout cardLayout, TextView textView, TextView tvAudio, TextView tvDefinition, TextView titleText, TextView subtitleText, TextView tvSubtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.posterImage = posterImage;
        this.cardLayout = cardLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
