package app.cyvorix;

import androidx.core.text.util.LinkifyCompat;

import java.util.Comparator;

/**
 * Orders LinkSpecs by start offset. Of spans [0,5) and [0,3), the [0,5) one sorts first.
 */
public final class LinkSpecComparator implements Comparator {

    public static final LinkSpecComparator INSTANCE = new LinkSpecComparator();

    @Override
    public final int compare(final Object o1, final Object o2) {
        LinkifyCompat.LinkSpec first = (LinkifyCompat.LinkSpec) o1;
        LinkifyCompat.LinkSpec second = (LinkifyCompat.LinkSpec) o2;
        int classInit = LinkifyCompat.a_4;
        int start = first.start;
        int start1 = second.start;
        // Earlier start first; on equal start the longer span comes first
        return start < start1 ? -1 : start > start1 ? 1 : Integer.compare(second.end, first.end);
    }
}
