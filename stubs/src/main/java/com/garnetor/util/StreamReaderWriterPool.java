// Stand-in for the garnetor utility library.
package com.garnetor.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * UTF-8 writers over output streams.
 */
public class StreamReaderWriterPool {
    public static Writer getOutputStreamUTFWriter(OutputStream out) {
        return new OutputStreamWriter(out, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static void releaseOutputStreamUTFWriter(Writer writer) throws IOException {
        writer.flush();
    }
}
