/*
 * Header entry that reads the SOAP 1.1 mustUnderstand and actor attributes from the envelope
 * namespace.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.common.SOAP11Constants;

import javax.xml.soap.SOAPHeaderElement;

public class SOAPHeaderElementImpl extends SOAPElementImpl implements SOAPHeaderElement {
    public boolean getMustUnderstand() {
        String value = getAttributeValue(SOAP11Constants.MUST_UNDERSTAND);
        // Only the exact strings "1" and "true" count; "0", "false", "TRUE" or a missing attribute
        // (null) give false.
        return "1".equals(value) || "true".equals(value);
    }

    public String getActor() {
        return getAttributeValue(SOAP11Constants.ACTOR);
    }
}
