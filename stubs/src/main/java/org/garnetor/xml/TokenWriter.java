// Stand-in for the garnetor XML token library.
package org.garnetor.xml;

import java.io.IOException;

/**
 * Receives XML as events. Declarations and attributes given after enter belong to that element.
 */
public interface TokenWriter {
    void enter(String namespace, String localName) throws IOException;

    void leave() throws IOException;

    void writeAttribute(String namespace, String localName, String value) throws IOException;

    void writeText(String text) throws IOException;

    void setPrefixForNamespace(String prefix, String namespace) throws IOException;

    void addKnownPrefixForNamespace(String prefix, String namespace) throws IOException;
}
