package app.cyvorix;

import java.util.Comparator;

/**
 * Orders LinkSpecs by start offset. Of spans [0,5) and [0,3), the [0,5) one sorts first.
 */
public final class LinkSpecComparator implements Comparator {

    public static final LinkSpecComparator INSTANCE = new LinkSpecComparator();

    @Override
    public final int compare(final Object o1, final Object o2) {
        // LinkifyCompat.LinkSpec is private, so its offsets are read by reflection
        int firstStart = offset(o1, "start");
        int secondStart = offset(o2, "start");
        // Earlier start first; on equal start the longer span comes first
        return firstStart < secondStart ? -1 : firstStart > secondStart ? 1 : Integer.compare(offset(o2, "end"), offset(o1, "end"));
    }

    private static int offset(Object spec, String name) {
        try {
            java.lang.reflect.Field field = spec.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(spec);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
