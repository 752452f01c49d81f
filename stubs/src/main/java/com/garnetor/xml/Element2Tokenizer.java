// Stand-in for the garnetor XML library.
package com.garnetor.xml;

import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Tokens of a namespace-aware DOM element, starting on its start token. xmlns attributes are
 * declarations, not attributes; comments and processing instructions are skipped.
 */
public class Element2Tokenizer implements Tokenizer {
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    private Element root;
    private Node current;
    private byte state = 2;

    public Element2Tokenizer(Element root) {
        this.root = root;
        current = root;
    }

    public byte currentState() {
        return state;
    }

    public byte next() {
        // 1 after the root's end (3)
        if (state == 1 || state != 2 && current == root) {
            return state = 1;
        }
        Node node = state == 2 ? current.getFirstChild() : current.getNextSibling();
        while (node != null && !(node instanceof Element || node instanceof Text)) {
            node = node.getNextSibling();
        }
        if (node != null) {
            current = node;
            return state = (byte) (node instanceof Element ? 2 : 4);
        }
        if (state != 2) {
            current = current.getParentNode();
        }
        return state = 3;
    }

    public void readToken(Token token) {
        if (state == 4) {
            token.setText(current.getNodeValue());
            return;
        }
        token.setName(nonNull(current.getNamespaceURI()), current.getLocalName(),
                nonNull(current.getPrefix()));
        NamedNodeMap attributes = current.getAttributes();
        for (int i = 0; state == 2 && i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (!XMLNS.equals(attribute.getNamespaceURI())) {
                token.addAttribute(nonNull(attribute.getNamespaceURI()), attribute.getLocalName(),
                        nonNull(attribute.getPrefix()), attribute.getNodeValue());
            }
        }
    }

    public void pushNewlyDeclaredPrefixes(DeclaredPrefixesStack dps) {
        NamedNodeMap attributes = current.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (XMLNS.equals(attribute.getNamespaceURI())) {
                // xmlns="..." declares the default namespace
                dps.push(attribute.getPrefix() == null ? "" : attribute.getLocalName(),
                        attribute.getNodeValue());
            }
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
