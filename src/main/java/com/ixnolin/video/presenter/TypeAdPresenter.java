/*
 * Binds an AdItem by copying into ads either its ad list or, when that list is null or empty, its
 * single ad, then shows the first one and starts a timer on the main-thread handler. nextAd
 * advances index and reposts itself every AD_MILLIS while more than one ad exists, and unbinding
 * removes it. ads, index and adView live in the presenter, so they follow whichever holder was
 * bound last.
 */
package com.ixnolin.video.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.box.imtv.bean.AD;
import com.bumptech.glide.Glide;
import com.garrarel.imlive.tw.R;

import java.util.ArrayList;
import java.util.List;

import app.video.main.bean.AdItem;

/**
 * The home tab's ad row: shows the ad's image and, while playing, the next of the ads every
 * few seconds.
 */
public class TypeAdPresenter extends Presenter {
    public static final long AD_MILLIS = 5000;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<AD> ads = new ArrayList<>();
    public ImageView adView;
    public int index;

    public final Runnable nextAd = new Runnable() {
        @Override
        public void run() {
            // index only grows; showAd wraps it with a modulo, so with 3 ads an index of 4 shows
            // ads.get(1).
            index++;
            showAd();
            handler.postDelayed(this, AD_MILLIS);
        }
    };

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_ad_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (!(item instanceof AdItem)) return;
        AdItem adItem = (AdItem) item;
        adView = viewHolder.view.findViewById(R.id.iv_ad);
        ads.clear();
        if (adItem.adList != null && adItem.adList.size() > 0) {
            ads.addAll(adItem.adList);
        } else {
            ads.add(adItem.ad);
        }
        index = 0;
        showAd();
        startPlay();
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        stopPlay();
    }

    public void startPlay() {
        // Removing first means repeated binds never leave two nextAd chains running.
        stopPlay();
        // A single ad is shown once and never rotated.
        if (ads.size() > 1) {
            handler.postDelayed(nextAd, AD_MILLIS);
        }
    }

    public void stopPlay() {
        handler.removeCallbacks(nextAd);
    }

    public void showAd() {
        if (adView == null || ads.isEmpty()) return;
        AD ad = ads.get(index % ads.size());
        Glide.with(adView.getContext())
                .load(ad.getImg())
                .placeholder(R.drawable.bg_shape_default)
                .error(R.drawable.bg_shape_default)
                .into(adView);
    }
}
