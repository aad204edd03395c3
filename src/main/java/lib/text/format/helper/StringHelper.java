package lib.text.format.helper;

/**
 * Joins the parts' texts into one string.
 */
public class StringHelper {
    public static String join(Object... parts) {
        StringBuilder out = new StringBuilder();
        // Null parts become "null", and no parts give "".
        for (Object part : parts) out.append(part);
        return out.toString();
    }
}
