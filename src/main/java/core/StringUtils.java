/*
 * Joins two strings; a null argument appears as the text null.
 */
package core;

public final class StringUtils {
    public static String concat(String a, String b) {
        return a + b;
    }
}
