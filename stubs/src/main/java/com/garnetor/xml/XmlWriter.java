// Stand-in for the garnetor XML library.
package com.garnetor.xml;

import java.io.IOException;
import java.io.Writer;

import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.ScopedTokenWriter;
import org.garnetor.xml.Token;

/**
 * Writes XML text straight to a Writer, with no buffering of its own, so a caller may write raw
 * text between its events. Text and attribute values are escaped.
 */
public class XmlWriter extends ScopedTokenWriter {
    private Writer out;
    private boolean emptyTags;
    // a start tag is written but not yet closed with '>'
    private boolean tagOpen;

    public XmlWriter() {
    }

    public XmlWriter(Writer out, boolean declaration) throws IOException {
        init(out, declaration);
    }

    public void init(Writer out, boolean declaration) throws IOException {
        init(out, declaration, true);
    }

    // emptyTags false writes <a></a> for an empty element
    public void init(Writer out, boolean declaration, boolean emptyTags) throws IOException {
        reset();
        this.out = out;
        this.emptyTags = emptyTags;
        tagOpen = false;
        if (declaration) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        }
    }

    protected void startElement(Token token, DeclaredPrefixesStack declared) throws IOException {
        closeTag();
        out.write("<" + qualified(token.getPrefix(), token.getLocalName()));
        for (int i = 0; i < declared.used; i++) {
            String prefix = declared.getPrefix(i);
            writeAttribute(prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix, declared.getNamespace(i));
        }
        for (int i = 0; i < token.getAttributes().size(); i++) {
            String[] attribute = (String[]) token.getAttributes().get(i);
            writeAttribute(qualified(attribute[2], attribute[1]), attribute[3]);
        }
        tagOpen = true;
    }

    protected void endElement(Token token) throws IOException {
        if (tagOpen && emptyTags) {
            out.write("/>");
            tagOpen = false;
        } else {
            closeTag();
            out.write("</" + qualified(token.getPrefix(), token.getLocalName()) + ">");
        }
    }

    protected void text(String text) throws IOException {
        closeTag();
        escape(text);
    }

    protected void endContent() {
    }

    public void flush() throws IOException {
        out.flush();
    }

    private void writeAttribute(String name, String value) throws IOException {
        out.write(" " + name + "=\"");
        escape(value);
        out.write('"');
    }

    private void closeTag() throws IOException {
        if (tagOpen) {
            out.write('>');
            tagOpen = false;
        }
    }

    private static String qualified(String prefix, String localName) {
        return prefix.length() == 0 ? localName : prefix + ":" + localName;
    }

    private void escape(String text) throws IOException {
        out.write(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
    }
}
