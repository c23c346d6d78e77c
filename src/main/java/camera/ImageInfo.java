/*
 * Image metadata view that exposes the tag bundle attached to a capture.
 */
package camera;

import core.TagBundle;

public interface ImageInfo {
    TagBundle getTagBundle();
}
