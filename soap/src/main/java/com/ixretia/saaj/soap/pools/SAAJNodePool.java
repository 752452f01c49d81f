/*
 * Creates a new node for each call from an integer type code, and no object is reused in the shown
 * code. The envelope, header and fault classes use codes 3, 4, 5 and 7 to make their typed
 * children.
 */
package com.ixretia.saaj.soap.pools;

import com.ixretia.saaj.soap.DetailImpl;
import com.ixretia.saaj.soap.NodeImpl;
import com.ixretia.saaj.soap.SOAPBodyImpl;
import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap.SOAPEnvelopeImpl;
import com.ixretia.saaj.soap.SOAPFaultImpl;
import com.ixretia.saaj.soap.SOAPHeaderElementImpl;
import com.ixretia.saaj.soap.SOAPHeaderImpl;
import com.ixretia.saaj.soap.TextImpl;

/**
 * Makes every SAAJ node, by type code.
 */
public class SAAJNodePool {
    public static NodeImpl getNode(int type) {
        // Code 1 and any code not listed, including negative ones, fall to the default and give a
        // plain SOAPElementImpl; code 6 gives a fault.
        switch (type) {
        case 0: // text
            return new TextImpl();
        case 2: // SOAP 1.1 envelope
            return new SOAPEnvelopeImpl();
        case 3: // header
            return new SOAPHeaderImpl();
        case 4: // body
            return new SOAPBodyImpl();
        case 5: // header element
            return new SOAPHeaderElementImpl();
        case 6: // fault
            return new SOAPFaultImpl();
        case 7: // detail
            return new DetailImpl();
        default: // 1: element
            return new SOAPElementImpl();
        }
    }
}
