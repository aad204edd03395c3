/*
 * Shows the playback layout. It adds no behavior of its own beyond what BaseActivity already
 * provides.
 */
package com.box.imtv.ui;

import android.os.Bundle;

import com.box.imtv.base.BaseActivity;
import com.garrarel.imlive.tw.R;

public class PlaybackActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.playback_layout;
    }
}
