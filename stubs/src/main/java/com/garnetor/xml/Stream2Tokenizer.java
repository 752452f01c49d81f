// Stand-in for the garnetor XML library.
package com.garnetor.xml;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;

/**
 * Tokens of an XML document read by the JDK's StAX reader. It starts in state 0; comments and
 * processing instructions are skipped.
 */
public class Stream2Tokenizer implements Tokenizer {
    private XMLStreamReader reader;
    private byte state;

    public Stream2Tokenizer(InputStream in) throws TokenizerException {
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            reader = factory.createXMLStreamReader(in);
        } catch (XMLStreamException e) {
            throw new TokenizerException(e);
        }
    }

    public byte currentState() {
        return state;
    }

    public byte next() throws TokenizerException {
        try {
            while (state != 1) {
                switch (reader.next()) {
                case XMLStreamReader.START_ELEMENT:
                    return state = 2;
                case XMLStreamReader.END_ELEMENT:
                    return state = 3;
                case XMLStreamReader.CHARACTERS:
                case XMLStreamReader.CDATA:
                case XMLStreamReader.SPACE:
                    return state = 4;
                case XMLStreamReader.END_DOCUMENT:
                    return state = 1;
                }
            }
            return state;
        } catch (XMLStreamException e) {
            throw new TokenizerException(e);
        }
    }

    public void readToken(Token token) {
        if (state == 4) {
            token.setText(reader.getText());
            return;
        }
        token.setName(nonNull(reader.getNamespaceURI()), reader.getLocalName(),
                nonNull(reader.getPrefix()));
        for (int i = 0; state == 2 && i < reader.getAttributeCount(); i++) {
            token.addAttribute(nonNull(reader.getAttributeNamespace(i)),
                    reader.getAttributeLocalName(i), nonNull(reader.getAttributePrefix(i)),
                    reader.getAttributeValue(i));
        }
    }

    public void pushNewlyDeclaredPrefixes(DeclaredPrefixesStack dps) {
        for (int i = 0; i < reader.getNamespaceCount(); i++) {
            dps.push(nonNull(reader.getNamespacePrefix(i)), nonNull(reader.getNamespaceURI(i)));
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
