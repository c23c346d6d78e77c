/*
 * Turns a NodeData into an android Pair of its request and its image.
 */
package packets;

import android.util.Pair;

import app.proxy.NodeData;
import app.proxy.ProcessingRequest;

// The processing packet pairs the request with what is made of its image at each step.
public final class InputConverter {
    public Pair<ProcessingRequest, Object> apply(NodeData input) {
        return Pair.create(input.request, input.image);
    }
}
