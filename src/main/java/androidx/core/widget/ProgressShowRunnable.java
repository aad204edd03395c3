package androidx.core.widget;

import android.view.View;

/**
 * Lives in the library's package because the fields it sets are package-private.
 */
public final class ProgressShowRunnable implements Runnable {

    public final ContentLoadingProgressBar progressBar;

    public ProgressShowRunnable(ContentLoadingProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        // The posted flag is cleared even when the show is skipped.
        progressBar.mPostedShow = false;
        // A dismissal that arrived after this was posted wins. The bar stays hidden and no start
        // time is recorded.
        if (!progressBar.mDismissed) {
            progressBar.mStartTime = System.currentTimeMillis();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
