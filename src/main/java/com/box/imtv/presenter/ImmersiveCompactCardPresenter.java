/*
 * Presents a CollectionItemModel as a poster card sized so that six fit across the screen, and
 * loads its image with Glide.
 */
package com.box.imtv.presenter;

import androidx.leanback.widget.Presenter;

import com.box.imtv.databinding.ItemImmersiveCompactCardBinding;
import com.garrarel.imlive.tw.R;

import app.main.ui.model.CollectionItemModel;
import app.ui.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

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
        // Height keeps a 211:340 width-to-height ratio, and multiplying before dividing keeps
        // precision. Example: a 1920 px screen with padding 40 and margin 20 gives width (1920 -
        // 80 - 100) / 6 = 290 and height 290 * 340 / 211 = 467.
        binding.getRoot().getLayoutParams().height = binding.getRoot().getLayoutParams().width * 340 / 211;
        // The image is center-cropped before the corners are rounded, and the default shape shows
        // while loading and on failure.
        Glide.with(context)
                .load(item.image.get())
                .transform(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.command_item_radius)))
                .placeholder(R.drawable.bg_shape_default)
                .error(R.drawable.bg_shape_default)
                .into(binding.posterImage);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

}
