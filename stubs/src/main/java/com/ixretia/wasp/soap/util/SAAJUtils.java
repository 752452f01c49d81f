// Stand-in for the wasp SOAP interfaces.
package com.ixretia.wasp.soap.util;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;

public class SAAJUtils {
    // "p:l" is resolved through the context's prefix p, "l" through its default namespace
    public static QName stringToQName(SOAPElement context, String value) {
        if (value == null) {
            return null;
        }
        int colon = value.indexOf(':');
        String prefix = colon < 0 ? "" : value.substring(0, colon);
        String namespace = context.getNamespaceURI(prefix);
        return new QName(namespace == null ? "" : namespace, value.substring(colon + 1), prefix);
    }
}
