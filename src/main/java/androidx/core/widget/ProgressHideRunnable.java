package androidx.core.widget;

import android.view.View;

/**
 * 进度条 隐藏操作
 * Lives in the library's package because the fields it sets are package-private.
 */
public final class ProgressHideRunnable implements Runnable {

    public final ContentLoadingProgressBar progressBar;

    public ProgressHideRunnable(ContentLoadingProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        // The posted flag is cleared first so a later hide request can post again.
        progressBar.mPostedHide = false;
        // -1 marks the bar as not shown, so no show start time remains.
        progressBar.mStartTime = -1L;
        progressBar.setVisibility(View.GONE);
    }
}
