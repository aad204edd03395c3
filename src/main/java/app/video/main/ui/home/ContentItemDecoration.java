package app.video.main.ui.home;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrarel.imlive.tw.R;
import com.ixnolin.video.ui.fragment.HomeFragment;

/**
 * The gap under each row of a tab when the rows have a plain list layout (phones and boxes).
 */
public class ContentItemDecoration extends RecyclerView.ItemDecoration {
    public final int gap;

    public ContentItemDecoration(HomeFragment fragment) {
        // The gap is read once here and does not follow later resource changes.
        gap = fragment.getResources().getDimensionPixelSize(R.dimen.px20);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom is offset, so every row, the last too, gets a gap below and none above.
        outRect.set(0, 0, 0, gap);
    }
}
