/*
 * Finds the first index of a character in a CharSequence, optionally ignoring case.
 */
package text;

public final class TextUtil {
    private TextUtil() {
    }

    public static int indexOf(CharSequence s, char c, boolean ignoreCase, int startIndex) {
        // A negative start counts as 0; with no match, -1 is returned.
        for (int i = Math.max(startIndex, 0); i < s.length(); i++) {
            char d = s.charAt(i);
            if (d == c || ignoreCase && (Character.toUpperCase(d) == Character.toUpperCase(c)
                    || Character.toLowerCase(d) == Character.toLowerCase(c))) {
                return i;
            }
        }
        return -1;
    }
}
