/*
 * Joins items into one string with a separator, prefix and postfix, optionally mapping each item
 * through a Kotlin Function1 first.
 */
package collect;

import kotlin.jvm.functions.Function1;

public final class ListFormat {
    private ListFormat() {
    }

    // defaultsMask follows Kotlin's joinToString defaults: bit 1 separator, 2 prefix, 4 postfix,
    // 32 transform; a set bit replaces the argument with its default.
    public static String join(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Object transform, int defaultsMask) {
        if ((defaultsMask & 1) != 0) {
            separator = ", ";
        }
        if ((defaultsMask & 2) != 0) {
            prefix = "";
        }
        if ((defaultsMask & 4) != 0) {
            postfix = "";
        }
        if ((defaultsMask & 32) != 0) {
            transform = null;
        }
        StringBuilder sb = new StringBuilder(prefix);
        int count = 0;
        for (Object item : items) {
            // The separator goes before every item except the first; for example, [1, 2, 3] with
            // mask 7 gives "1, 2, 3".
            if (count++ > 0) {
                sb.append(separator);
            }
            // With no transform, the item itself is appended, so a null item prints as "null".
            sb.append(transform != null ? ((Function1) transform).invoke(item) : item);
        }
        return sb.append(postfix).toString();
    }
}
