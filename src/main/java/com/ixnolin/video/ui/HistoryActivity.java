/*
 * Hosts the watch-history screen in a full-screen activity and picks the tablet or phone history
 * fragment by screen type. On phones it also applies the app-wide orientation once and runs an
 * orientation listener, which onDestroy releases. While cache cleaning is enabled in the app
 * settings, onResume starts the shared cache cleaner, and onPause runs the cleaner's task if its
 * handler still has the pending message queued. When search is enabled, the search key opens a
 * search activity that is looked up by class name.
 */
package com.ixnolin.video.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.box.imtv.App;
import com.box.imtv.base.BaseActivity;
import com.ixnolin.video.ui.fragment.HistoryFragment;
import com.ixnolin.video.ui.fragment.HistoryMobieFragment;
import com.garrarel.imlive.tw.R;

import app.config.AppConfigHolder;
import com.core.app.cache.CacheCleaner;
import com.common.core.language.ContextHelper;
import shared.core.app.task.CleanTask;
import app.ui.util.ScreenUtil;
import shared.player.base.listener.PlayerEventListener;

public class HistoryActivity extends FragmentActivity{

    /**
     * Created only on phones, so it stays null on tablets, which is why onDestroy checks it before
     * disabling.
     */
    public OrientationEventListener orientationListener = null;
    public boolean orientationApplied = false;
    @Override
    public void attachBaseContext(Context newBase) {
        // When the app-locale setting is on, the incoming base context is replaced by the one
        // returned from ContextHelper.wrap before it is attached.
        if (AppConfigHolder.getInstance().settings.useAppLocale()){
            super.attachBaseContext(ContextHelper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_activity_layout);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BaseActivity.hideSystemUi(getWindow());

        if (!ScreenUtil.isTablet(this)) {
            BaseActivity.hideSystemUi(getWindow());
            // The flag limits the orientation request to the first onCreate of this activity
            // instance.
            if (!orientationApplied) {
                orientationApplied = true;
                setRequestedOrientation(App.instance.orientation);
            }
            orientationListener = new PlayerEventListener(this, this);
            orientationListener.enable();
        }
        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // added only on a fresh start, and commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.history_browse_fragment, ScreenUtil.isTablet(this) ? new HistoryFragment() : new HistoryMobieFragment())
                    .commitNow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfigHolder.getInstance().settings.isCacheCleanEnabled()){
            CacheCleaner cleaner = CacheCleaner.getInstance(getApplicationContext());
            Handler handler = cleaner.handler;
            // Only act when a pending message is still queued
            if (handler != null && handler.hasMessages(10114)) {
                CleanTask task = cleaner.task;
                if (task != null) {
                    // Runs the cleaner's task directly while the activity is pausing.
                    task.execute();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfigHolder.getInstance().settings.isCacheCleanEnabled()){
            CacheCleaner.getInstance(getApplicationContext()).start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public boolean onSearchRequested() {

        if (AppConfigHolder.getInstance().settings.isSearchEnabled()){

            Intent searchIntent = new Intent().setClassName(this, "com.box.imtv.ui.SearchActivity");
            // Starting the activity only when the class resolves avoids an
            // ActivityNotFoundException if the search screen is not in the package.
            if (searchIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(searchIntent);
            }

        }
        // Returns true whether or not search started, so the key press always counts as handled.
        return true;
    }
}
