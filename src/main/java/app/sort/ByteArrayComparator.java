/*
 * Orders byte arrays by length first and then by their contents, and shares one stateless
 * instance.
 */
package app.sort;

import java.util.Comparator;

/**
 * 对字节数组排序
 */
public final class ByteArrayComparator implements Comparator {
    public static final ByteArrayComparator INSTANCE = new ByteArrayComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        byte[] first = (byte[]) o1;
        byte[] second = (byte[]) o2;
        // Shorter arrays first, then the first differing byte decides
        if (first.length != second.length) {
            // Lengths are never negative, so the difference cannot overflow. For example, a length
            // of 2 against 5 gives -3.
            return first.length - second.length;
        }
        for (int index = 0; index < first.length; index++) {
            if (first[index] != second[index]) {
                // Bytes are signed, so 0x80 (-128) sorts before 0.
                return first[index] - second[index];
            }
        }
        return 0;
    }
}
