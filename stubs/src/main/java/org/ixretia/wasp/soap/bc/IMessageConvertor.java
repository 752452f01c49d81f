// Stand-in for the wasp SOAP interfaces.
package org.ixretia.wasp.soap.bc;

import org.garnetor.transport.Connection;
import org.garnetor.xmlrpc.Message;
import org.ixretia.wasp.soap.WaspMessageFactory;
import org.ixretia.wasp.soap.WaspSOAPMessage;

public interface IMessageConvertor {
    Message getMessage(WaspSOAPMessage soapMessage);

    Message convertSOAPMessage(WaspSOAPMessage soapMessage, boolean isInput, boolean needsBody);

    WaspSOAPMessage convertMessage(Message message);

    Message createMessage(String protocol, WaspMessageFactory messageFactory, Connection connection);
}
