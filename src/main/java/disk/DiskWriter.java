/*
 * Writes the byte payload of a packet to the request's output file and passes that file on in
 * place of the bytes.
 */
package disk;

import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.proxy.ProcessingRequest;

public final class DiskWriter {
    // JPEG bytes packet -> packet of the written file.
    public Pair<ProcessingRequest, Object> apply(Pair<ProcessingRequest, Object> packet) throws IOException {
        File file = packet.first.outputFile;
        // try-with-resources closes the stream even if the write fails; an existing file is
        // overwritten, and any IOException reaches the caller.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((byte[]) packet.second);
        }
        return Pair.create(packet.first, file);
    }
}
