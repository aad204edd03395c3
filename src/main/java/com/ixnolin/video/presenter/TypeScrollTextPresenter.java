/*
 * Presents a scrolling marquee row for a TypeScrollText item. Each holder ties its marquee to the
 * marquee's surface: scrolling starts when the surface is created and stops when it is destroyed.
 * The presenter also keeps the most recently bound marquee in a public field, so setScrolling can
 * show and start it, or hide and stop it, from outside. Because setScrolling dereferences that
 * field, it needs at least one bind first.
 */
package com.ixnolin.video.presenter;

import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.leanback.widget.Presenter;

import com.box.imtv.widgets.NewMarqueeTextView;
import com.ixnolin.video.bean.TypeScrollText;
import com.garrarel.imlive.tw.R;

import app.ui.util.AppUtils;

public class TypeScrollTextPresenter extends Presenter {
    /**
     * Holds only the marquee of the last bound holder. It is overwritten on every bind and stays
     * null until the first one.
     */
    public NewMarqueeTextView marqueeView;

    /**
     * Acts on the last bound marquee only. Before any bind the field is null and this throws a
     * NullPointerException.
     */
    public void setScrolling(boolean scrolling) {
        if (scrolling) {
            marqueeView.setVisibility(View.VISIBLE);
            marqueeView.startScroll();
        } else {
            marqueeView.setVisibility(View.GONE);
            marqueeView.stopScroll();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ScrollTextHolder(layoutInflater.inflate(R.layout.item_type_scroll_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (!(item instanceof TypeScrollText)) return;
        TypeScrollText typeScrollText = (TypeScrollText) item;
        ScrollTextHolder scrollTextHolder = (TypeScrollTextPresenter.ScrollTextHolder) viewHolder;
        marqueeView = scrollTextHolder.marqueeView;
        // The text comes from the content of the item's mAD.
        marqueeView.setText(typeScrollText.mAD.getContent());

        scrollTextHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    public static class ScrollTextHolder extends Presenter.ViewHolder {
        public NewMarqueeTextView marqueeView;

        public ScrollTextHolder(View view) {
            super(view);
            marqueeView = view.findViewById(R.id.tv_scroll_message);
            // The marquee draws on a surface, so scrolling follows the surface's lifetime. The
            // isRun checks keep a marquee that setScrolling already started from starting twice,
            // and keep a stopped one from being stopped again.
            marqueeView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(@NonNull SurfaceHolder holder) {
                    AppUtils.logLong("TypeScrollTextPresenter", "[Ciel_Debug] surfaceCreated: ", false);
                    if (!marqueeView.isRun()) {
                        marqueeView.startScroll();
                    }
                }

                @Override
                public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                    AppUtils.logLong("TypeScrollTextPresenter", "[Ciel_Debug] surfaceChanged: ", false);

                }

                @Override
                public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                    AppUtils.logLong("TypeScrollTextPresenter", "[Ciel_Debug] surfaceDestroyed: ", false);
                    if (marqueeView.isRun()) {
                        marqueeView.stopScroll();
                    }
                }
            });
        }
    }
}
