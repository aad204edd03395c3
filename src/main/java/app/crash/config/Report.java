package app.crash.config;

import androidx.annotation.NonNull;

public class Report {

    public static final int FAILED = 500;

    public final String tag;
    public final int level;

    /**
     * The level always comes out as FAILED, whatever level the Tag was built with.
     */
    public Report(@NonNull Tag tag) {
        this.level = FAILED;
        this.tag = tag.label;
    }

    public static class Tag {
        @NonNull
        public final String label;

        // The level argument is accepted but not stored; reports always use FAILED.
        public Tag(@NonNull String label, int level) {
            this.label = label;
        }
    }

}
