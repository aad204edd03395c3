package app.common.base.event;

/**
 * A screen's paging line (what: the kind of page, info: the text to show).
 */
public class PageInfoEvent {
    /**
     * Both fields are final; info is not checked and may be null.
     */
    public final int what;
    public final String info;

    public PageInfoEvent(int what, String info) {
        this.what = what;
        this.info = info;
    }
}
