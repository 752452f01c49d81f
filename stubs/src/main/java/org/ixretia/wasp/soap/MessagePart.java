// Stand-in for the wasp SOAP interfaces.
package org.ixretia.wasp.soap;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.soap.MimeHeaders;

/**
 * A message part described by its MIME headers, which may be null.
 */
public class MessagePart implements MimeHeadersSource {
    private MimeHeaders headers;

    public MessagePart(MimeHeaders headers) {
        this.headers = headers;
    }

    public Iterator getAllHeaders() {
        return headers == null ? Collections.EMPTY_LIST.iterator() : headers.getAllHeaders();
    }

    // the first Content-Type, or null
    public String getContentType() {
        String[] values = headers == null ? null : headers.getHeader(CONTENT_TYPE_HEADER_LC);
        return values == null ? null : values[0];
    }
}
