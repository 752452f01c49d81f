/*
 * Wraps parts of a SOAPPartImpl's envelope as xmlrpc parts and keeps them once built: one body
 * part, one fault, and one part for each header element. setPart drops all of them. released(Node)
 * runs as the ReleaseListener that each part is built with, and drops only the part whose element
 * was recycled, so the next getter builds a new one. SOAPExceptions from the envelope are rethrown
 * as RuntimeWrappedException.
 */
package com.ixretia.saaj.soap.bc;

import com.ixretia.saaj.soap.SOAPBodyImpl;
import com.ixretia.saaj.soap.SOAPFaultImpl;
import com.ixretia.saaj.soap.SOAPHeaderElementImpl;
import com.ixretia.saaj.soap.SOAPPartImpl;
import com.ixretia.saaj.soap.util.ReleaseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.soap.Node;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xmlrpc.Fault;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessagePart;

/**
 * xmlrpc message over a SOAPPartImpl. Its parts are made when first asked for, and forgotten when
 * their element is recycled or the SOAP part changes.
 */
public abstract class AbstractMessageImpl implements Message, ReleaseListener {
    private SOAPPartImpl part;
    private boolean input;
    private boolean needsBody;
    private BodyPartImpl bodyPart;
    private FaultImpl fault;
    // header element to its part
    private Map headerParts = new HashMap();

    /**
     * Clears every kept part so none still points into the previous part's tree; the getters
     * rebuild from the new one.
     */
    protected void setPart(SOAPPartImpl part) {
        this.part = part;
        bodyPart = null;
        fault = null;
        headerParts.clear();
    }

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public void setNeedsBody(boolean needsBody) {
        this.needsBody = needsBody;
    }

    public MessagePart getBodyPart() {
        try {
            // needsBody and input are read only when the body part is first built, so changing
            // them later has no effect until setPart or released drops it.
            if (bodyPart == null) {
                bodyPart = new BodyPartImpl(this, (SOAPBodyImpl) part.getEnvelope().getBody(),
                        needsBody, input);
            }
            return bodyPart;
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    // a part per header entry
    public List getHeaderParts() {
        try {
            List parts = new ArrayList();
            SOAPHeader header = part.getEnvelope().getHeader();
            // With no header, the loop runs over the still empty result list, so the result is an
            // empty list.
            for (Iterator it = header == null ? parts.iterator() : header.getChildElements(); it.hasNext();) {
                Object node = it.next();
                // Only SOAPHeaderElementImpl children become parts; other child nodes, such as
                // text, are skipped.
                if (node instanceof SOAPHeaderElementImpl) {
                    // Keyed by the element node, so repeated calls give the same HeaderPartImpl
                    // object for the same header element.
                    if (!headerParts.containsKey(node)) {
                        headerParts.put(node, new HeaderPartImpl(this, (SOAPHeaderElementImpl) node));
                    }
                    parts.add(headerParts.get(node));
                }
            }
            return parts;
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    // an input message gives the body's fault or null; an output one adds the fault when missing
    public Fault getFault() {
        try {
            if (fault == null) {
                SOAPBody body = part.getEnvelope().getBody();
                SOAPFault element = body.getFault();
                if (element == null && !input) {
                    element = body.addFault();
                }
                // On input with no Fault, fault stays null, so each later call looks in the body
                // again.
                if (element != null) {
                    // Passes true only for an output message; the test shows that a fault read
                    // from input refuses its detail writer.
                    fault = new FaultImpl(this, (SOAPFaultImpl) element, !input);
                }
            }
            return fault;
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Does nothing if getBodyPart was never called.
     */
    protected void finalizeBodyPart() throws IOException {
        if (bodyPart != null) {
            bodyPart.finalize();
        }
    }

    // forgets the part of a recycled element
    public void released(Node node) {
        // Compares each part's element by identity; the header map removal does nothing when node
        // is not a header element.
        if (bodyPart != null && bodyPart.getSOAPElement() == node) {
            bodyPart = null;
        }
        if (fault != null && fault.getSOAPElement() == node) {
            fault = null;
        }
        headerParts.remove(node);
    }
}
