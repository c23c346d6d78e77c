/*
 * Subclass of core.TagBundle with the same name in this package; it adds no members.
 */
package cameraimpl;

public class TagBundle extends core.TagBundle {
}
