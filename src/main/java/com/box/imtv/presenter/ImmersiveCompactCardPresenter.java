package com.box.imtv.presenter;

import androidx.leanback.widget.Presenter;

import com.box.imtv.databinding.ItemImmersiveCompactCardBinding;
import com.garrarel.imlive.tw.R;

import app.common.base.model.CollectionItemModel;
import app.ui.util.ScreenUtil;
import d.d.a.c_2;
import d.d.a.m.p.b.o;
import d.d.a.m.p.b.t;

/**
 * Cards are sized at bind time from the screen size, so all cards in a row share one width.
 */
public class ImmersiveCompactCardPresenter extends BaseCardPresenter<ItemImmersiveCompactCardBinding, CollectionItemModel> {

    @Override
    public int getLayoutId() {
        return R.layout.item_immersive_compact_card;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    @Override
    public void bindItem(ItemImmersiveCompactCardBinding binding, CollectionItemModel item) {
        // Six cards per row, minus the grid padding and the five gaps between cards
        binding.getRoot().getLayoutParams().width = (ScreenUtil.getMaxScreenSize(context) - context.getResources().getDimensionPixelSize(R.dimen.home_gridview_padding_hori) * 2 -
                context.getResources().getDimensionPixelSize(R.dimen.home_item_hori_margin) * 5) / 6;
        // Keeps a 211:340 poster shape with integer division. For example, width 283 gives 283 *
        // 340 / 211 = 456.
        binding.getRoot().getLayoutParams().height = binding.getRoot().getLayoutParams().width * 340 / 211;
        c_2.e(context)
                .o(item.image.get())
                .r(new o(), new t(context.getResources().getDimensionPixelSize(R.dimen.command_item_radius)))
                .i(R.drawable.bg_shape_default)
                .e(R.drawable.bg_shape_default)
                .x(binding.posterImage);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

}
