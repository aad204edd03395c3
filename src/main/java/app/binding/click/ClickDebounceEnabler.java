package app.binding.click;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 点击防抖：重新允许点击
 */
public final class ClickDebounceEnabler implements Runnable {

    public static final ClickDebounceEnabler INSTANCE = new ClickDebounceEnabler();

    @Override
    public final void run() {
        // The flag is static, so this re-enables clicks for every debouncing listener at once.
        DebouncingOnClickListener.enabled = true;
    }
}
