/*
 * Gives the "soap12" protocol its own message type, adding no behaviour; each constructor passes
 * the factory and either a connection or an existing SOAP message to MessageImpl.
 */
package com.ixretia.saaj.soap12.bc;

import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;
import com.ixretia.saaj.soap.bc.MessageImpl;

import org.garnetor.transport.Connection;
import org.ixretia.wasp.soap.WaspMessageFactory;

/**
 * xmlrpc message of the "soap12" protocol.
 */
public class Message12Impl extends MessageImpl {
    public Message12Impl(WaspMessageFactory messageFactory, Connection connection) {
        super(messageFactory, connection);
    }

    public Message12Impl(WaspMessageFactory messageFactory, InitializableWaspSoapMessageImpl message) {
        super(messageFactory, message);
    }
}
