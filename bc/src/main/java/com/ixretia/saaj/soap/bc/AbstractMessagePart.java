/*
 * Base for xmlrpc parts over one SOAP element: it hands the listener to the superclass, streams
 * the element's subtree as tokens, and builds the property map the first time it is asked for.
 */
package com.ixretia.saaj.soap.bc;

import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap.util.ReleaseListener;

import java.util.HashMap;
import java.util.Map;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessagePart;

/**
 * xmlrpc message part over a SOAP element; its properties are filled when first asked for.
 */
public abstract class AbstractMessagePart extends SOAPElementMessagePart implements MessagePart {
    protected Map props;

    public AbstractMessagePart(ReleaseListener listener, SOAPElementImpl element) {
        super(listener);
        setSOAPElement(element);
    }

    public Tokenizer getTokenizer() {
        // Each call gives a new tokenizer that starts on the element's own start token.
        return getSOAPElement().getTokenizer();
    }

    /**
     * getProperties calls this only while props is null; the base version leaves the map empty.
     */
    protected void fillProperties() {
        props = new HashMap();
    }

    public Map getProperties() {
        if (props == null) {
            fillProperties();
        }
        return props;
    }
}
