/*
 * Lazily parsed SOAP 1.1 envelope. createChild keeps the Header and Body children it makes from
 * the node pool in two fields. getHeader and getBody call readSubelement until the wanted child
 * shows up or it returns false, and then set a used flag. parse forgets both children when it gets
 * a new tokenizer, and setEmpty drops the tokenizer and both flags.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.common.SOAP11Constants;
import com.ixretia.saaj.soap.pools.SAAJNodePool;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;

/**
 * SOAP 1.1 envelope. Header and body are read only as far as they are asked for; usedHeader and
 * usedBody record that they were.
 */
public class SOAPEnvelopeImpl extends SOAPElementImpl implements SOAPEnvelope {
    /**
     * Set only by createChild, so it stays null until a Header child has been read or made; body
     * works the same way.
     */
    SOAPHeaderImpl header;
    SOAPBodyImpl body;
    /**
     * Set by getHeader even when it returns null; in the shown code only setEmpty clears it.
     */
    boolean usedHeader;
    boolean usedBody;

    public void parse(Tokenizer t, Token token, boolean alreadyPushed,
            DeclaredPrefixesStack dps) throws ParseException {
        // A null tokenizer keeps the remembered children, while fresh content drops them so that
        // the lookups below find children of the new content.
        if (t != null) {
            header = null;
            body = null;
        }
        super.parse(t, token, alreadyPushed, dps);
    }

    protected SOAPElementImpl createChild(Name childName) {
        if (SOAP11Constants.HEADER.equals(childName)) {
            // node type 3: header
            return header = (SOAPHeaderImpl) SAAJNodePool.getNode(3);
        }
        if (SOAP11Constants.BODY.equals(childName)) {
            // node type 4: body
            return body = (SOAPBodyImpl) SAAJNodePool.getNode(4);
        }
        return super.createChild(childName);
    }

    public SOAPHeader getHeader() throws SOAPException {
        // The loop stops at a Body as well as a Header, because Header must come before Body in
        // SOAP 1.1; reading Body first means there is no header, and null is returned.
        while (header == null && body == null && readSubelement()) {
        }
        usedHeader = true;
        return header;
    }

    public SOAPBody getBody() throws SOAPException {
        // Returns null if readSubelement runs out of children before a Body is found.
        while (body == null && readSubelement()) {
        }
        usedBody = true;
        return body;
    }

    public boolean isUsedBody() {
        return usedBody;
    }

    public SOAPHeader addHeader() {
        // Index 0 puts the header first, and addBody appends at subelements.size(); both take the
        // envelope's own prefix, not the constant one.
        return (SOAPHeader) addElement(new NameImpl(SOAP11Constants.URI, "Header", name.getPrefix()), 0);
    }

    public SOAPBody addBody() {
        return (SOAPBody) addElement(new NameImpl(SOAP11Constants.URI, "Body", name.getPrefix()),
                subelements.size());
    }

    // no unread content and nothing used
    public void setEmpty() {
        setTokenizer(null);
        usedHeader = false;
        usedBody = false;
    }

    public Name getBodyName() {
        return SOAP11Constants.BODY;
    }

    /**
     * Goes through getBody, so the envelope is read up to its Body and usedBody is set.
     */
    public boolean hasFault() throws SOAPException {
        return ((SOAPBodyImpl) getBody()).hasFault();
    }
}
