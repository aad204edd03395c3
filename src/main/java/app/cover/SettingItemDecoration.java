/*
 * Item decoration that puts a gap below every item in a SettingCover list, sized from the px20
 * dimension of the cover's context.
 */
package app.cover;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.box.imtv.cover.SettingCover;
import com.garrarel.imlive.tw.R;

public class SettingItemDecoration extends RecyclerView.ItemDecoration{


    public final SettingCover cover;

    public SettingItemDecoration(SettingCover cover) {
        this.cover = cover;
    }

    @Override
    public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
        // The base implementation zeroes outRect, so bottom is the only non-zero offset.
        super.getItemOffsets(outRect, view, parent, state);
        // Looked up on every call; getDimensionPixelOffset truncates the dimension to whole
        // pixels.
        outRect.bottom = cover.context.getResources().getDimensionPixelOffset(R.dimen.px20);
    }
}
