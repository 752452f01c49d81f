package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.pools.SAAJNodePool;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPHeader;

/**
 * SOAP header; its child elements are header entries.
 */
public class SOAPHeaderImpl extends SOAPElementImpl implements SOAPHeader {
    protected SOAPElementImpl createChild(Name childName) {
        // node type 5: header element
        return (SOAPElementImpl) SAAJNodePool.getNode(5);
    }
}
