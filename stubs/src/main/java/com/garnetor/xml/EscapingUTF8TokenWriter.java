// Stand-in for the garnetor XML library.
package com.garnetor.xml;

import java.io.IOException;

import org.garnetor.xml.TokenWriter;

/**
 * Hands every call on to the given writer; escaping is done where the text is written out.
 */
public class EscapingUTF8TokenWriter implements TokenWriter {
    private TokenWriter writer;

    public EscapingUTF8TokenWriter(TokenWriter writer) {
        this.writer = writer;
    }

    public void enter(String namespace, String localName) throws IOException {
        writer.enter(namespace, localName);
    }

    public void leave() throws IOException {
        writer.leave();
    }

    public void writeAttribute(String namespace, String localName, String value) throws IOException {
        writer.writeAttribute(namespace, localName, value);
    }

    public void writeText(String text) throws IOException {
        writer.writeText(text);
    }

    public void setPrefixForNamespace(String prefix, String namespace) throws IOException {
        writer.setPrefixForNamespace(prefix, namespace);
    }

    public void addKnownPrefixForNamespace(String prefix, String namespace) throws IOException {
        writer.addKnownPrefixForNamespace(prefix, namespace);
    }
}
