/*
 * Binds a CollectionItemModel to the compact card, writing its title and subtitle observables into
 * two TextViews. The dirty flags use bit 1 for a title change, bit 2 for a subtitle change, bit 4
 * for a new item and bit 8 for invalidateAll. setVariable and onFieldChange set bits, and
 * executeBindings takes and clears them under the lock. It then re-registers only the observables
 * whose bits are dirty and updates the matching TextViews.
 */
package com.box.imtv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.box.imtv.widgets.ImgConstraintLayout;
import com.garrarel.imlive.tw.R;

import app.main.ui.model.CollectionItemModel;

public class ItemImmersiveCompactCardBindingImpl extends ItemImmersiveCompactCardBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, so the first executeBindings refreshes both texts even before
     * invalidateAll runs.
     */
    public long mDirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slots 0 to 2 are the card layout, title and subtitle, found by their layout tags; these
        // IDs fill slots 3 to 9.
        sparseIntArray.put(R.id.textView, 3);
        sparseIntArray.put(R.id.iv_poster, 4);
        sparseIntArray.put(R.id.rating, 5);
        sparseIntArray.put(R.id.is_end, 6);
        sparseIntArray.put(R.id.tv_subtitle, 7);
        sparseIntArray.put(R.id.tv_audio, 8);
        sparseIntArray.put(R.id.tv_definition, 9);
    }

    public ItemImmersiveCompactCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ItemImmersiveCompactCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves observer slot 0 for the item's title and slot 1 for
        // its subtitle.
        super(bindingComponent, root, 2, (TextView) bindings[6], (ImageView) bindings[4], (TextView) bindings[5], (ImgConstraintLayout) bindings[0], (TextView) bindings[3], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[7]);
        this.cardLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is part of both the 13 and 14 masks, so a full invalidation refreshes the
            // title and the subtitle.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (1 != variableId) {
            return false;
        }
        this.item = (CollectionItemModel) variable;
        synchronized (this) {
            // Bit 4 is in both masks, so a new item re-reads and re-registers both fields, even
            // when it is null.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the slots passed to updateRegistration: 0 is the title observable
        // and 1 is the subtitle observable.
        if (localFieldId == 0) {
            ObservableField title = (ObservableField) object;
            return onChangeTitle(fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        ObservableField subtitle = (ObservableField) object;
        return onChangeSubtitle(fieldId);
    }

    public final boolean onChangeTitle(int fieldId) {
        // An ObservableField reports its own value change with fieldId 0; any other ID is ignored
        // and does not trigger a rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    public final boolean onChangeSubtitle(int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CollectionItemModel item = this.item;
        String titleValue = null;
        String subtitleValue = null;
        // 15 is the union of all four bits. For example, a title change alone gives flags 1: 1 &
        // 13 is nonzero and 1 & 14 is 0, so only the title is read and set.
        if ((dirtyFlags & 15) != 0) {
            if ((dirtyFlags & 13) != 0) {
                ObservableField<String> title = item != null ? item.title : null;
                // Registering a null observable drops the listener in that slot, so an old item's
                // title stops triggering rebinds.
                updateRegistration(0, title);
                if (title != null) {
                    titleValue = title.get();
                }
            }
            if ((dirtyFlags & 14) != 0) {
                ObservableField<String> subtitle = item != null ? item.subtitle : null;
                updateRegistration(1, subtitle);
                if (subtitle != null) {
                    subtitleValue = subtitle.get();
                }
            }
        }
        // With a null item or a null title, titleValue stays null and the TextView is cleared.
        if ((dirtyFlags & 13) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleValue);
        }
        if ((dirtyFlags & 14) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitleValue);
        }
    }
}
