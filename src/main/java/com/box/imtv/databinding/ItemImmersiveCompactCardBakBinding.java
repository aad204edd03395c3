/*
 * Abstract binding type for the compact card layout. Its constructor hands ViewDataBinding only
 * the component, root and local field count, and keeps none of the views it receives.
 */
package com.box.imtv.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.box.imtv.widgets.RadiusImageView;

public abstract class ItemImmersiveCompactCardBakBinding extends ViewDataBinding {
    public ItemImmersiveCompactCardBakBinding(Object _bindingComponent, View _root, int _localFieldCount, RadiusImageView radiusImageView, View view2, View view3) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
