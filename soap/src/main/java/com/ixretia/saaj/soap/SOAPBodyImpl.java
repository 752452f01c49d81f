/*
 * Body element that finds, tests for and appends the SOAP 1.1 Fault child, reading its lazily
 * parsed content first.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.common.SOAP11Constants;
import com.ixretia.saaj.soap.pools.SAAJNodePool;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPFault;

/**
 * SOAP body; a Fault child is a SOAPFaultImpl.
 */
public class SOAPBodyImpl extends SOAPElementImpl implements SOAPBody {
    protected SOAPElementImpl createChild(Name childName) {
        // node type 6: fault
        return SOAP11Constants.FAULT.equals(childName) ? (SOAPElementImpl) SAAJNodePool.getNode(6)
                : super.createChild(childName);
    }

    public SOAPFault addFault() {
        // Reads all content first so the fault goes after every existing child; it takes the
        // body's own prefix, which is e in the test.
        readAll();
        return (SOAPFault) addElement(new NameImpl(SOAP11Constants.URI, "Fault", name.getPrefix()),
                subelements.size());
    }

    public boolean hasFault() {
        return getFault() != null;
    }

    public SOAPFault getFault() {
        // getChild matches by URI and local name only, so a Fault written with any prefix is
        // found.
        return (SOAPFault) getChild(SOAP11Constants.FAULT);
    }
}
