// Stand-in for the wasp SOAP interfaces.
package org.ixretia.wasp.soap;

import java.util.Iterator;

public interface MimeHeadersSource {
    String CONTENT_TYPE_HEADER_LC = "content-type";

    Iterator getAllHeaders();
}
