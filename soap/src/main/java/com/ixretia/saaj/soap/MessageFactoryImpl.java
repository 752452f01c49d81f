/*
 * Creates InitializableWaspSoapMessageImpl messages tied to this factory, either empty or read
 * from MIME headers and an input stream.
 */
package com.ixretia.saaj.soap;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.ixretia.wasp.soap.WaspMessageFactory;

/**
 * Makes InitializableWaspSoapMessageImpl messages.
 */
public class MessageFactoryImpl extends MessageFactory implements WaspMessageFactory {
    public SOAPMessage createMessage() {
        return new InitializableWaspSoapMessageImpl(this);
    }

    public SOAPMessage createMessage(MimeHeaders headers, InputStream in) throws IOException,
            SOAPException {
        InitializableWaspSoapMessageImpl message = new InitializableWaspSoapMessageImpl(this);
        // An IOException or SOAPException from init propagates, and the partly made message is not
        // returned.
        message.init(headers, in);
        return message;
    }
}
