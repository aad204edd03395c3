/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): turns the
 * DataSource the app sets into the one to play (for instance by asking a server for the real
 * address). A player with a provider hands each source to it and plays what it reports.
 */
package com.kk.taurus.playerbase.provider;

import android.os.Bundle;

import com.kk.taurus.playerbase.entity.DataSource;

public interface IDataProvider {
    void setOnProviderListener(OnProviderListener listener);

    /** Starts resolving; the result goes to the listener on the main thread. */
    void handleSourceData(DataSource sourceData);

    void destroy();

    interface OnProviderListener {
        void onProviderDataStart();

        void onProviderDataSuccess(DataSource dataSource);

        void onProviderError(int code, Bundle bundle);
    }
}
