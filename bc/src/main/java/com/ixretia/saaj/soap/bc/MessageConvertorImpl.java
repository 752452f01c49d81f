/*
 * Maps between WaspSOAPMessage objects and the Message wrappers built over them. A SOAP message
 * remembers its wrapper through getXmlRpcMessage. convertSOAPMessage therefore reuses an existing
 * wrapper and only builds a new one, chosen by protocol name, when none is set. convertMessage
 * goes the other way and gives null for anything that is not a MessageImpl.
 */
package com.ixretia.saaj.soap.bc;

import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;
import com.ixretia.saaj.soap12.bc.Message12Impl;

import org.garnetor.transport.Connection;
import org.garnetor.xmlrpc.Message;
import org.ixretia.wasp.soap.WaspMessageFactory;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.soap.bc.IMessageConvertor;

public class MessageConvertorImpl implements IMessageConvertor {



    /**
     * "soap11" and "httpget" both give a MessageImpl and "soap12" gives a Message12Impl. Any other
     * name, including null, throws, since equals is called on the literal.
     */
    private static class BCMessageFactory {
        /**
         * Wraps an existing SOAP message; the constructor links the message back to the new
         * wrapper.
         */
        public static MessageImpl createNewMessage(String protocol, WaspMessageFactory messageFactory, InitializableWaspSoapMessageImpl message) {
            if ("soap11".equals(protocol) || "httpget".equals(protocol)) {
                return new MessageImpl(messageFactory, message);
            } else if ("soap12".equals(protocol)) {
               return new Message12Impl(messageFactory, message);
            } else {
                throw new RuntimeException("Unknown XML protocol '" + protocol + "'");
            }
        }


        /**
         * Wraps only a connection; no SOAP message exists until initInput or initOutput runs.
         */
        public static MessageImpl createNewMessage(String protocol, WaspMessageFactory messageFactory, Connection connection) {
            if ("soap11".equals(protocol) || "httpget".equals(protocol)) {
                return new MessageImpl(messageFactory, connection);
            } else if ("soap12".equals(protocol)) {
               return new Message12Impl(messageFactory, connection);
            } else {
                throw new RuntimeException("Unknown XML protocol '" + protocol + "'");
            }
        }
    }


    /**
     * returns associated message or null if there is not any
     * @param soapMessage message to be converted
     * @return converted message or null
     */
    public Message getMessage(WaspSOAPMessage soapMessage) {
        if (soapMessage == null) return null;
        // The cast assumes the InitializableWaspSoapMessageImpl implementation; any other
        // WaspSOAPMessage throws ClassCastException.
        InitializableWaspSoapMessageImpl waspSoapMessage = (InitializableWaspSoapMessageImpl) soapMessage;
        return waspSoapMessage.getXmlRpcMessage();
    }

    /**
     * returns input or output converted message
     * @param soapMessage message to be converted
     * @return converted message
     */
    public Message convertSOAPMessage(WaspSOAPMessage soapMessage, boolean isInput, boolean needsBody) {
        Message xmlRpcMessage = getMessage(soapMessage);
        // An existing wrapper is returned as it is, so isInput and needsBody are not applied to
        // it.
        if (xmlRpcMessage != null) {
            return xmlRpcMessage;
        } else {
            // Creating the wrapper stores it on the SOAP message, so the next call for the same
            // message takes the branch above.
            MessageImpl message = BCMessageFactory.createNewMessage(soapMessage.getXMLProtocol(), (WaspMessageFactory)soapMessage.getMessageFactory(), ((InitializableWaspSoapMessageImpl)soapMessage));
            message.setInput(isInput);
            message.setNeedsBody(needsBody);
            return message;
        }
    }

    /**
     * returns underlaying converted message or null
     * @param message message to be converted
     * @return converted message
     */
    public WaspSOAPMessage convertMessage(Message message) {
        if (message == null) return null;
        if (!(message instanceof MessageImpl)) return null;

        return ((MessageImpl)message).getSOAPMessage();
    }

    public Message createMessage(String protocol, WaspMessageFactory messageFactory, Connection connection) {
        return BCMessageFactory.createNewMessage(protocol, messageFactory, connection);
    }
}
