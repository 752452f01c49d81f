package com.ixretia.saaj.soap;

import com.ixretia.wasp.soap.StopableTokenizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.soap.Name;

import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;

/**
 * Walks an element's subtree as tokens, starting on its start token. Unread content is read child
 * by child, building the nodes; after stopBuild() the unread content of an element is handed on
 * from its tokenizer as it is, without building.
 */
public class SOAPElement2Tokenizer implements StopableTokenizer {
    // the open elements, innermost last, and the index of the next child of each
    private List elements = new ArrayList();
    private List positions = new ArrayList();
    // the node of the current token: an element for 2 and 3, a text for 4
    private NodeImpl node;
    private byte state = 2;
    private boolean stopped;
    // the tokenizer whose tokens are handed on, and how deep in its elements it is
    private Tokenizer raw;
    private int rawDepth;

    public SOAPElement2Tokenizer(SOAPElementImpl element) {
        node = element;
        open(element);
    }

    public void stopBuild() {
        stopped = true;
    }

    public byte currentState() {
        return state;
    }

    public byte next() throws TokenizerException {
        // 1: the root's end has passed
        if (elements.isEmpty()) {
            return state = 1;
        }
        int last = elements.size() - 1;
        SOAPElementImpl element = (SOAPElementImpl) elements.get(last);
        if (raw != null) {
            return nextRaw(element, raw.next());
        }
        int index = ((Integer) positions.get(last)).intValue();
        if (index == element.subelements.size() && element.tokenizer != null) {
            if (stopped) {
                raw = element.tokenizer;
                rawDepth = 0;
                return nextRaw(element, raw.currentState());
            }
            element.readSubelement();
        }
        if (index == element.subelements.size()) {
            return end(element);
        }
        positions.set(last, index + 1);
        node = (NodeImpl) element.subelements.get(index);
        if (node instanceof TextImpl) {
            return state = 4;
        }
        open((SOAPElementImpl) node);
        return state = 2;
    }

    private byte nextRaw(SOAPElementImpl element, byte rawState) throws TokenizerException {
        while (rawState == 0) {
            rawState = raw.next();
        }
        // the element's own end (3 at depth 0) or the end of the document (1) closes it
        if (rawState == 1 || rawState == 3 && rawDepth == 0) {
            if (rawState == 3) {
                raw.next();
            }
            raw = null;
            return end(element);
        }
        rawDepth += rawState == 2 ? 1 : rawState == 3 ? -1 : 0;
        return state = rawState;
    }

    private void open(SOAPElementImpl element) {
        elements.add(element);
        positions.add(0);
    }

    private byte end(SOAPElementImpl element) {
        node = element;
        elements.remove(elements.size() - 1);
        positions.remove(positions.size() - 1);
        return state = 3;
    }

    public void readToken(Token token) throws TokenizerException {
        if (raw != null) {
            raw.readToken(token);
        } else if (state == 4) {
            token.setText(node.getValue());
        } else {
            SOAPElementImpl element = (SOAPElementImpl) node;
            Name name = element.getElementName();
            token.setName(name.getURI(), name.getLocalName(), name.getPrefix());
            for (Iterator it = element.attributes.entrySet().iterator(); state == 2 && it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Name attributeName = (Name) entry.getKey();
                token.addAttribute(attributeName.getURI(), attributeName.getLocalName(),
                        attributeName.getPrefix(), (String) entry.getValue());
            }
        }
    }

    public void pushNewlyDeclaredPrefixes(DeclaredPrefixesStack dps) throws TokenizerException {
        if (raw != null) {
            raw.pushNewlyDeclaredPrefixes(dps);
            return;
        }
        for (Iterator it = ((SOAPElementImpl) node).namespaces.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            dps.push((String) entry.getKey(), (String) entry.getValue());
        }
    }
}
