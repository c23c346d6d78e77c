/*
 * Identifies a camera by a list of ids plus an optional extra; equal lists and equal extras mean
 * the same identity.
 */
package camerainfo;

import java.util.ArrayList;
import java.util.Objects;

public class CameraIdentity {
    public final ArrayList ids;
    public final Object extra;

    public CameraIdentity(ArrayList ids, Object extra) {
        this.ids = ids;
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CameraIdentity && ids.equals(((CameraIdentity) o).ids)
                && Objects.equals(extra, ((CameraIdentity) o).extra);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ids, extra);
    }

    @Override
    public String toString() {
        // extra is printed only when it is present; for example, ids [0, 1] with no extra print as
        // CameraIdentity{ids=[0, 1]}.
        return "CameraIdentity{ids=" + ids + (extra != null ? ", extra=" + extra : "") + "}";
    }
}
