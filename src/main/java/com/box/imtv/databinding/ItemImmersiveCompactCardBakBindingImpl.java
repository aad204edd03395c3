/*
 * Binds the compact card layout that has a poster, a mask and a middle view but no data
 * expressions. The constructor maps the layout's views into four slots, and the poster, mask and
 * middle views are passed up to the base type. The constructor then calls invalidateAll, which
 * sets one dirty bit and requests a rebind. executeBindings only clears that bit, so accepting an
 * item changes no view.
 */
package com.box.imtv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.box.imtv.widgets.RadiusImageView;
import com.garrarel.imlive.tw.R;

import app.main.ui.model.CollectionItemModel;

public class ItemImmersiveCompactCardBakBindingImpl extends ItemImmersiveCompactCardBakBinding {
    /**
     * Maps view IDs to binding slots 1 to 3, in the order the superclass constructor takes them;
     * slot 0 is the root layout.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set so that hasPendingBindings is true even before the constructor's
     * invalidateAll runs.
     */
    public long mDirtyFlags = -1;
    @NonNull
    public final ConstraintLayout mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.iv_poster, 1);
        sparseIntArray.put(R.id.view_mask, 2);
        sparseIntArray.put(R.id.view_middle, 3);
    }

    public ItemImmersiveCompactCardBakBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the slot count: the root plus the three IDs in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ItemImmersiveCompactCardBakBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is ever registered, so onFieldChange is
        // never reached with a real field.
        super(bindingComponent, root, 0, (RadiusImageView) bindings[1], (View) bindings[2], (View) bindings[3]);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        // Clears the tag on the root layout that mapBindings used to find it, leaving the view's
        // tag free.
        constraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only flag this class uses; any nonzero value makes hasPendingBindings
            // report true until executeBindings runs.
            this.mDirtyFlags = 2;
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
        // Only variable ID 1, the item, is accepted; returning false for other IDs tells the
        // caller this layout has no such variable.
        if (1 != variableId) {
            return false;
        }
        // The layout binds no expression to the item; the value is only type-checked
        CollectionItemModel item = (CollectionItemModel) variable;
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            // No expressions are bound, so a rebind only resets the flags and leaves the views
            // untouched.
            this.mDirtyFlags = 0;
        }
    }
}
