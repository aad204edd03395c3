package com.ixnolin.video.bean;

import com.box.imtv.bean.AD;

/**
 * The home tab's notice row: the text of the scrolling notice ad.
 */
public class TypeScrollText {
    /**
     * Public and also set through setAD; null until an ad is given.
     */
    public AD mAD;

    public void setAD(AD ad) {
        this.mAD = ad;
    }
}
