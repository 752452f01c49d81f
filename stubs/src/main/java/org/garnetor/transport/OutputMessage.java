// Stand-in for the garnetor transport library.
package org.garnetor.transport;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Outgoing message: its bytes go to the given stream; content type and headers are kept here.
 */
public class OutputMessage extends OutputStream {
    private OutputStream out;
    private String contentType;
    private Map headers = new HashMap();

    public OutputMessage(OutputStream out) {
        this.out = out;
    }

    public void write(int b) throws IOException {
        out.write(b);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getStringHeader(String name) {
        return (String) headers.get(name);
    }

    public void setStringHeader(String name, String value) {
        headers.put(name, value);
    }
}
