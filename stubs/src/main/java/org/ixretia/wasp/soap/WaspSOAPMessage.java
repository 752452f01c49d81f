// Stand-in for the wasp SOAP interfaces.
package org.ixretia.wasp.soap;

import javax.xml.soap.MessageFactory;

public interface WaspSOAPMessage {
    String getXMLProtocol();

    MessageFactory getMessageFactory();
}
