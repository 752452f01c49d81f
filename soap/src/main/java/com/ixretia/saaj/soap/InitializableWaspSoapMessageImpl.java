/*
 * SOAP message whose one SOAPPartImpl is created with it and kept for its whole life. init gives
 * the part a tokenizer over the input stream together with "soap11". release clears the part and
 * the link to the xmlrpc message so the object can be reused, and writeTo serializes the part to a
 * plain stream or to a transport output message. TokenizerExceptions from reading or writing
 * become SOAPExceptions.
 */
package com.ixretia.saaj.soap;

import com.garnetor.xml.Stream2Tokenizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.garnetor.transport.OutputMessage;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerSource;
import org.garnetor.xmlrpc.Message;
import org.ixretia.wasp.soap.MessagePart;
import org.ixretia.wasp.soap.WaspSOAPMessage;

/**
 * SOAP 1.1 message over its own SOAPPartImpl, which can be read lazily from a stream and reused
 * after release.
 */
public class InitializableWaspSoapMessageImpl extends SOAPMessage implements WaspSOAPMessage {
    private SOAPPartImpl part = new SOAPPartImpl();
    private MessageFactory messageFactory;
    /**
     * The xmlrpc message attached by a caller; it is null until set and again after release.
     */
    private Message xmlRpcMessage;

    public InitializableWaspSoapMessageImpl(MessageFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /**
     * If building the tokenizer over in fails, a SOAPException is thrown and the part is left
     * untouched.
     */
    public void init(MimeHeaders headers, InputStream in) throws SOAPException, IOException {
        TokenizerSource source = new TokenizerSource();
        try {
            source.setTokenizer(new Stream2Tokenizer(in));
        } catch (TokenizerException e) {
            throw new SOAPException(e);
        }
        part.init(new MessagePart(headers), "soap11", source);
    }

    public SOAPPart getSOAPPart() {
        return part;
    }

    public Message getXmlRpcMessage() {
        return xmlRpcMessage;
    }

    public void setXmlRpcMessage(Message xmlRpcMessage) {
        this.xmlRpcMessage = xmlRpcMessage;
    }

    /**
     * Clears the part in place rather than replacing it, so getSOAPPart gives the same object
     * after release.
     */
    public void release() {
        part.clear();
        xmlRpcMessage = null;
    }

    public void setEnvelopePrefix(String prefix) throws SOAPException {
        part.setEnvelopePrefix(prefix);
    }

    public void writeTo(OutputStream out) throws SOAPException, IOException {
        try {
            part.writeTo(out);
        } catch (TokenizerException e) {
            throw new SOAPException(e);
        }
    }

    public void writeTo(OutputMessage out) throws SOAPException, IOException {
        try {
            part.writeTo(out, null);
        } catch (TokenizerException e) {
            throw new SOAPException(e);
        }
    }

    /**
     * Always "soap11", the same protocol that init passes to the part.
     */
    public String getXMLProtocol() {
        return "soap11";
    }

    public MessageFactory getMessageFactory() {
        return messageFactory;
    }
}
