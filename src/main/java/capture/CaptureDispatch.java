package capture;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk;
import quirks.QuirkRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CaptureDispatch {
    public final String cameraId;
    public final int kind;

    public CaptureDispatch(String cameraId, int kind) {
        this.cameraId = cameraId;
        this.kind = kind;
    }

    // Kind 1: the camera's sizes for a format. Devices with the extra-size quirk also stream
    // 4:3 sizes for PRIVATE (34) and YUV (35) that their stream map leaves out.
    public List<Size> outputSizes(StreamConfigurationMap map, int format) {
        Size[] supported = map.getOutputSizes(format);
        List<Size> sizes = supported == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(supported));
        if ((format == 34 || format == 35) && QuirkRegistry.INSTANCE.getQuirk(ExtraSupportedOutputSizeQuirk.class) != null) {
            for (Size extra : new Size[] {new Size(1440, 1080), new Size(960, 720)}) {
                if (!sizes.contains(extra)) {
                    sizes.add(extra);
                }
            }
        }
        return sizes;
    }
}
