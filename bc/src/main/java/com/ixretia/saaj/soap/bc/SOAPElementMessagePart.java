/*
 * Binds a message part to a SOAP element held only through a weak reference. The part registers
 * itself as the element's release listener and passes each release notice on to its own listener.
 */
package com.ixretia.saaj.soap.bc;

import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap.util.ReleaseListener;

import java.lang.ref.WeakReference;

import javax.xml.soap.Node;

public class SOAPElementMessagePart implements ReleaseListener {
    private WeakReference element;
    private ReleaseListener listener;

    public SOAPElementMessagePart(ReleaseListener listener) {
        this.listener = listener;
    }

    public SOAPElementImpl getSOAPElement() {
        // Null once the element has been collected; before setSOAPElement runs, the field itself
        // is null and this throws.
        return (SOAPElementImpl) element.get();
    }

    public void setSOAPElement(SOAPElementImpl element) {
        this.element = new WeakReference(element);
        element.setListener(this);
    }

    public void released(Node node) {
        // Only a release of the bound element itself is accepted and forwarded.
        if (getSOAPElement() != node) throw new RuntimeException("Error!");
        listener.released(node);
    }
}
