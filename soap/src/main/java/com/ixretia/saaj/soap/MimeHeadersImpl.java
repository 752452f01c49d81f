/*
 * MIME header set that can be reloaded from a message part and copied into a transport output
 * message.
 */
package com.ixretia.saaj.soap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;

import org.garnetor.transport.OutputMessage;
import org.ixretia.wasp.soap.MessagePart;
import org.ixretia.wasp.soap.MimeHeadersSource;

/**
 * MIME headers of a SOAP part.
 */
public class MimeHeadersImpl extends MimeHeaders {
    // the message part's headers replace these
    public void init(MessagePart messagePart) {
        removeAllHeaders();
        // Headers are added in the part's order, and a repeated name keeps every value.
        for (Iterator it = messagePart.getAllHeaders(); it.hasNext();) {
            MimeHeader header = (MimeHeader) it.next();
            addHeader(header.getName(), header.getValue());
        }
    }

    // the first value, or null
    public String getMimeHeader(String name) {
        String[] values = getHeader(name);
        return values == null ? null : values[0];
    }

    // each header name once, with its values joined by ", "
    public void writeTo(OutputMessage out, boolean withContentType) {
        Set written = new HashSet();
        for (Iterator it = getAllHeaders(); it.hasNext();) {
            String name = ((MimeHeader) it.next()).getName();
            // Names are compared in lower case, and getHeader matches without case, so "Accept: a"
            // and "accept: b" are written once, as Accept with "a, b"; with withContentType false,
            // the content type header is skipped.
            if (written.add(name.toLowerCase()) && (withContentType
                    || !name.equalsIgnoreCase(MimeHeadersSource.CONTENT_TYPE_HEADER_LC))) {
                out.setStringHeader(name, String.join(", ", getHeader(name)));
            }
        }
    }
}
