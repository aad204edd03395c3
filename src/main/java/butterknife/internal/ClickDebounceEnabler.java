package butterknife.internal;

/**
 * 点击防抖：重新允许点击
 * Lives in butterknife's package because the flag it sets is package-private.
 */
public final class ClickDebounceEnabler implements Runnable {

    public static final ClickDebounceEnabler INSTANCE = new ClickDebounceEnabler();

    @Override
    public final void run() {
        // The flag is static, so this re-enables clicks for every debouncing listener at once.
        DebouncingOnClickListener.enabled = true;
    }
}
