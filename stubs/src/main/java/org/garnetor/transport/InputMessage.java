// Stand-in for the garnetor transport library.
package org.garnetor.transport;

import java.io.IOException;
import java.io.InputStream;

/**
 * Incoming message read from the given stream.
 */
public class InputMessage extends InputStream {
    private InputStream in;

    public InputMessage(InputStream in) {
        this.in = in;
    }

    public int read() throws IOException {
        return in.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }
}
