/*
 * Message backed by a SOAP message, built either from a connection with no message yet or around
 * an existing message. initInput parses a new message from the connection's input, and initOutput
 * creates an empty one. Both release the previous message and carry its envelope prefix over. send
 * finishes the body part and, for output only, writes the message to the connection's output.
 */
package com.ixretia.saaj.soap.bc;

import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;
import com.ixretia.saaj.soap.SOAPPartImpl;

import java.io.IOException;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;

import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xmlrpc.MessagePart;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.wasp.soap.WaspMessageFactory;
import org.ixretia.wasp.soap.WaspSOAPMessage;

public class MessageImpl extends AbstractMessageImpl {

    /**
     * Only the connection constructor sets this; initInput and send for an output message both
     * read from it.
     */
    private Connection connection;
    private InitializableWaspSoapMessageImpl message;
    private WaspMessageFactory messageFactory;


    public final static QName ENCODING_STYLE_ATTR_QNAME = new QName("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle");
    public final static QName MUST_UNDERSTAND_ATTR_QNAME   = new QName("http://schemas.xmlsoap.org/soap/envelope/", "mustUnderstand");
    public final static QName ACTOR_ATTR_QNAME    = new QName("http://schemas.xmlsoap.org/soap/envelope/", "actor");

    public MessageImpl(WaspMessageFactory messageFactory, Connection connection) {
        init(messageFactory);
        this.connection = connection;
    }

    public MessageImpl(WaspMessageFactory messageFactory, InitializableWaspSoapMessageImpl message) {
        init(messageFactory);
        setMessage(message);
    }

    private void init(WaspMessageFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    protected InitializableWaspSoapMessageImpl getMessage() {
        return message;
    }

    /**
     * Links both ways: the SOAP message records this wrapper, and the part comes from its SOAP
     * part. Null clears only the field.
     */
    protected void setMessage(InitializableWaspSoapMessageImpl message) {
        this.message = message;
        if (message == null) return;
        message.setXmlRpcMessage(this);
        setPart((SOAPPartImpl) message.getSOAPPart());
    }

    public void initInput() throws IOException, MessageProcessingException {
        setInput(true);
        try {
            InitializableWaspSoapMessageImpl message = getMessage();
            String prefix = null;
            if ( message != null ) {
                // The prefix is read before release and applied to the new message, so an envelope
                // prefixed soapenv stays soapenv.
                prefix = message.getSOAPPart().getEnvelope().getElementName().getPrefix();
                message.release();
            }
            InputMessage inputMessage = connection.getInputMessage();
            // The factory is cast to the SAAJ MessageFactory, and the message is parsed from the
            // connection's input stream with null MIME headers.
            InitializableWaspSoapMessageImpl newMessage = (InitializableWaspSoapMessageImpl) ((MessageFactory) messageFactory).createMessage(null, inputMessage);
            if (prefix != null) newMessage.setEnvelopePrefix(prefix);
            setMessage(newMessage);
        } catch (SOAPException e) {
            // Input errors become MessageProcessingException, while output setup wraps them
            // unchecked.
            throw new MessageProcessingException(e);
        }
    }

    public void initOutput() throws IOException {
        // Defaults to an output message that does not need its body.
        initOutput(false);
    }

    public void initOutput(boolean needsBody) throws IOException {
        setNeedsBody(needsBody);
        setInput(false);
        try {
            InitializableWaspSoapMessageImpl message = getMessage();
            String prefix = null;
            if ( message != null ) {
                prefix = message.getSOAPPart().getEnvelope().getElementName().getPrefix();
                message.release();
            }
            InitializableWaspSoapMessageImpl newMessage = (InitializableWaspSoapMessageImpl) ((MessageFactory) messageFactory).createMessage();
            if (prefix != null) newMessage.setEnvelopePrefix(prefix);
            setMessage(newMessage);
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public void initFault() throws IOException {
        initFault(false);
    }

    public void initFault(boolean needsBody) throws IOException {
        // A fault is prepared exactly like an ordinary output message.
        initOutput(needsBody);
    }

    public void send() throws IOException {
        // The body part is finalized even for input messages; only writing is skipped.
        finalizeBodyPart();
        if (isInput()) return;
        try {
            InitializableWaspSoapMessageImpl message = getMessage();
            // Requires a message set by a constructor or an init call and a connection.
            message.writeTo(connection.getOutputMessage());
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Parts are not tracked, so releasing one does nothing.
     */
    public void releaseMessagePart(MessagePart part) {
    }


    public WaspSOAPMessage getSOAPMessage() {
        return getMessage();
    }


    /**
     * Sets only the part; factory, connection and message stay null.
     */
    public MessageImpl(SOAPPartImpl part) {
        setPart(part);
    }

}
