/*
 * Holds one scan's barcodes with an optional image and its size, and turns them into the map sent
 * back as a barcode event.
 */
package result;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScanOutcome {
    public final List<Object> barcodes;
    public final byte[] image;
    public final Integer width;
    public final Integer height;

    public ScanOutcome(List<Object> barcodes, byte[] image, Integer width, Integer height) {
        this.barcodes = barcodes;
        this.image = image;
        this.width = width;
        this.height = height;
    }

    // Same shape as the barcode event: the image entry, sizes as doubles, only when an image exists.
    public Map<String, Object> toMap() {
        // LinkedHashMap keeps keys in insertion order: name, data, then image.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", "barcode");
        map.put("data", barcodes);
        if (image != null) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("bytes", image);
            // A width of 640 becomes 640.0; a missing size stays null instead of failing on
            // unboxing.
            img.put("width", width == null ? null : width.doubleValue());
            img.put("height", height == null ? null : height.doubleValue());
            map.put("image", img);
        }
        return map;
    }
}
