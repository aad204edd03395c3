/*
 * Maps the two immersive compact card layouts to their generated binding classes for the
 * data-binding runtime. A layout resource id first becomes a small internal code. The view's tag
 * must then equal that layout's expected tag string before a binding is built. LayoutIdMap holds
 * the reverse lookup from tag string to layout id, and BrIdMap names the binding variable ids.
 * Layouts outside the two cards resolve to null or 0.
 */
package com.box.imtv;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.box.imtv.databinding.ItemImmersiveCompactCardBakBindingImpl;
import com.box.imtv.databinding.ItemImmersiveCompactCardBindingImpl;
import com.garrarel.imlive.tw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final int LAYOUT_ITEMIMMERSIVECOMPACTCARD = 1;

    private static final int LAYOUT_ITEMIMMERSIVECOMPACTCARDBAK = 2;

    /**
     * SparseIntArray.get returns 0 for an unknown key, so internal codes start at 1 and 0 means
     * "not ours".
     */
    public static final SparseIntArray layoutCodes = new SparseIntArray(2);

    static {
        layoutCodes.put(R.layout.item_immersive_compact_card, LAYOUT_ITEMIMMERSIVECOMPACTCARD);
        layoutCodes.put(R.layout.item_immersive_compact_card_bak, LAYOUT_ITEMIMMERSIVECOMPACTCARDBAK);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The base adapters mapper is listed so layouts and ids from that library resolve too.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // An id not in BrIdMap looks up null.
        return BrIdMap.brNames.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent bindingComponent, final View view, final int layoutId) {
        int tmpCode = layoutCodes.get(layoutId);
        if (tmpCode > 0) {
            final Object binder = view.getTag();
            // A layout of ours with an untagged root cannot be bound, so this throws rather than
            // returning null.
            if (binder == null) {
                throw new RuntimeException("view must have a tag");
            }
            int layoutCode = tmpCode;
            switch (layoutCode) {
                case LAYOUT_ITEMIMMERSIVECOMPACTCARD: {
                    // The tag must match exactly; a tag from the other card layout is rejected
                    // with IllegalArgumentException.
                    if ("layout/item_immersive_compact_card_0".equals(binder)) {
                        return new ItemImmersiveCompactCardBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_immersive_compact_card is invalid. Received: " + binder);
                }
                case LAYOUT_ITEMIMMERSIVECOMPACTCARDBAK: {
                    if ("layout/item_immersive_compact_card_bak_0".equals(binder)) {
                        return new ItemImmersiveCompactCardBakBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_immersive_compact_card_bak is invalid. Received: " + binder);
                }
                default:
            }
        }
        // Layout ids outside the two cards get null, so other mappers can be asked.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag or an unknown tag yields 0, the value for no layout.
        if (tag == null) {
            return 0;
        }
        Integer tmpCode = LayoutIdMap.layoutIds.get(tag);
        return tmpCode != null ? tmpCode : 0;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array, or a layout that is not ours, gives null without touching any
        // view.
        if (views == null || views.length == 0) {
            return null;
        }
        int tmpCode = layoutCodes.get(layoutId);
        if (tmpCode <= 0) {
            return null;
        }
        // For a known layout, the first view must carry a tag, or this throws.
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    // LayoutId  Map
    public static class LayoutIdMap {

        /**
         * Keys must match the tag strings that getDataBinder checks, including the "_0" suffix.
         */
        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(2);

        static {
            layoutIds.put("layout/item_immersive_compact_card_0", R.layout.item_immersive_compact_card);
            layoutIds.put("layout/item_immersive_compact_card_bak_0", R.layout.item_immersive_compact_card_bak);
        }
    }

    // BrId Map
    public static class BrIdMap {

        /**
         * BR id 0 is "_all" and 1 is "item", the card bindings' variable; any other id looks up
         * null.
         */
        public static final SparseArray<String> brNames = new SparseArray<String>(2);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "item");
        }
    }
}
