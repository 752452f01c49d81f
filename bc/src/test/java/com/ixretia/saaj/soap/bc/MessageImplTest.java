/*
 * Tests the xmlrpc message layer over in-memory streams. It covers reading a SOAP 1.1 request with
 * two header entries, writing a response body, writing a fault and reading it back, the
 * convertor's mapping between SOAP and xmlrpc messages, and parts being dropped when their
 * elements are recycled. Each message writes to the one buffer out, so some checks look only at
 * the suffix.
 */
package com.ixretia.saaj.soap.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garnetor.xml.Tokenizer2Writer;
import com.garnetor.xml.XmlWriter;
import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;
import com.ixretia.saaj.soap.MessageFactoryImpl;
import com.ixretia.saaj.soap12.bc.Message12Impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.xml.Token;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.Fault;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessagePart;
import org.junit.Test;

public class MessageImplTest {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * h:a carries mustUnderstand and actor; h:b carries neither, which is used to check the
     * defaults.
     */
    static final String REQUEST = "<e:Envelope xmlns:e=\"" + ENV + "\"><e:Header>"
            + "<h:a xmlns:h=\"urn:h\" e:mustUnderstand=\"1\" e:actor=\"urn:next\"/><h:b xmlns:h=\"urn:h\"/>"
            + "</e:Header><e:Body><m:echo xmlns:m=\"urn:m\">hi</m:echo></e:Body></e:Envelope>";

    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    private MessageFactoryImpl factory = new MessageFactoryImpl();

    /**
     * Reads xml as UTF-8 from a connection whose output goes to out, then initInput makes it an
     * input message.
     */
    private Message read(String xml) throws Exception {
        Message message = new MessageConvertorImpl().createMessage("soap11", factory, new Connection(
                new InputMessage(new ByteArrayInputStream(xml.getBytes("UTF-8"))), new OutputMessage(out)));
        message.initInput();
        return message;
    }

    @Test
    public void convertorAttachesOneMessagePerSOAPMessage() throws Exception {
        MessageConvertorImpl convertor = new MessageConvertorImpl();
        InitializableWaspSoapMessageImpl soapMessage = (InitializableWaspSoapMessageImpl) factory.createMessage();
        Message message = convertor.convertSOAPMessage(soapMessage, false, true);
        assertTrue(message instanceof MessageImpl);
        assertSame(message, convertor.getMessage(soapMessage));
        // The boolean arguments differ from the first call, yet the same message comes back: once
        // a message is attached, it is returned again.
        assertSame(message, convertor.convertSOAPMessage(soapMessage, true, false));
        assertSame(soapMessage, convertor.convertMessage(message));
        assertNull(convertor.convertMessage(null));

        // "soap12" gives Message12Impl and "httpget" gives exactly MessageImpl; any other name
        // throws, naming the protocol.
        assertTrue(convertor.createMessage("soap12", factory, null) instanceof Message12Impl);
        assertEquals(MessageImpl.class, convertor.createMessage("httpget", factory, null).getClass());
        try {
            convertor.createMessage("x", factory, null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Unknown XML protocol 'x'", e.getMessage());
        }
    }

    @Test
    public void inputGivesHeaderPropertiesAndBodyTokens() throws Exception {
        Message message = read(REQUEST);
        List headers = message.getHeaderParts();
        assertEquals(2, headers.size());
        assertEquals("1", ((MessagePart) headers.get(0)).getProperties().get("mustUnderstand"));
        assertEquals("urn:next", ((MessagePart) headers.get(0)).getProperties().get("actor"));
        // h:b has no mustUnderstand attribute yet reads "0", while a missing actor gives no key at
        // all.
        assertEquals("0", ((MessagePart) headers.get(1)).getProperties().get("mustUnderstand"));
        assertFalse(((MessagePart) headers.get(1)).getProperties().containsKey("actor"));

        BodyPartImpl body = (BodyPartImpl) message.getBodyPart();
        StringWriter text = new StringWriter();
        Tokenizer2Writer.copy(body.getTokenizer(), new XmlWriter(text, false));
        // The end tag shows that the writer gave Body a generated prefix, ns0, while echo keeps
        // its own m.
        assertTrue(text.toString().endsWith("<m:echo xmlns:m=\"urn:m\">hi</m:echo></ns0:Body>"));
        // without needsBody the tokens were handed on, not built
        assertFalse(body.getSOAPElement().getChildElements().hasNext());
        try {
            body.getContentTokenWriter();
            fail();
        } catch (RuntimeException e) {
            // On an input message the content writer is refused, with the message "Error".
            assertEquals("Error", e.getMessage());
        }
    }

    @Test
    public void outputWritesTheBodyContentAndKeepsThePrefix() throws Exception {
        Message message = read(REQUEST);
        message.initOutput();
        // Plain initOutput leaves the body part without a tokenizer; initOutput(true) below gives
        // one whose content writer can be used.
        assertNull(message.getBodyPart().getTokenizer());

        message.initOutput(true);
        TokenWriter writer = ((BodyPartImpl) message.getBodyPart()).getContentTokenWriter();
        writer.enter("urn:m", "echoResponse");
        writer.writeAttribute("", "n", "1");
        writer.writeText("a<b");
        writer.leave();
        message.send();
        // The request's prefix e is kept, the header comes out empty, and the new element gets ns0
        // with "a<b" escaped as a&lt;b.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><e:Envelope xmlns:e=\"" + ENV + "\"><e:Header/>"
                + "<e:Body><ns0:echoResponse xmlns:ns0=\"urn:m\" n=\"1\">a&lt;b</ns0:echoResponse></e:Body></e:Envelope>",
                out.toString("UTF-8"));
    }

    @Test
    public void faultIsWrittenAndReadBack() throws Exception {
        Message message = read(REQUEST);
        message.initFault();
        Fault fault = message.getFault();
        // The two earlier codes leave declarations f0 and f1 on the Fault element, even though the
        // final code is e:Server.
        fault.setFaultCode(new QName("urn:x", "Bad"));
        fault.setFaultCode(new QName("urn:y", "Bad"));
        fault.setFaultCode(new QName(ENV, "Server"));
        fault.setFaultReason("boom");
        fault.setFaultRole("urn:me");
        TokenWriter detail = fault.getDetailTokenWriter();
        detail.enter("urn:d", "info");
        detail.leave();
        // Once the detail writer exists, setFaultString throws IllegalStateException.
        try {
            fault.setFaultString("late");
            fail();
        } catch (IllegalStateException e) {
            // the detail writer is already there
        }
        try {
            fault.getDetailTokenizer();
            fail();
        } catch (IllegalStateException e) {
            // write-only
        }
        fault.send();
        message.send();
        String written = out.toString("UTF-8");
        assertTrue(written.endsWith("<e:Fault xmlns:f0=\"urn:x\" xmlns:f1=\"urn:y\"><faultcode>e:Server</faultcode>"
                + "<faultstring>boom</faultstring><faultactor>urn:me</faultactor>"
                + "<detail><ns0:info xmlns:ns0=\"urn:d\"/></detail></e:Fault></e:Body></e:Envelope>"));

        // Cuts off the XML declaration after "?>" and reads the written document back in as a new
        // request.
        Fault read = read(written.substring(written.indexOf("?>") + 2)).getFault();
        assertEquals(new QName(ENV, "Server"), read.getFaultCode());
        assertEquals("boom", read.getFaultString());
        assertEquals("urn:me", read.getFaultActor());
        Token token = new Token();
        read.getDetailTokenizer().readToken(token);
        assertEquals("info", token.getLocalName());
        try {
            read.getDetailTokenWriter();
            fail();
        } catch (IllegalStateException e) {
            // read-only
        }
        // An input message without a Fault gives null, while an output one adds a Fault.
        assertNull(read(REQUEST).getFault());
        message.initFault();
        // A code with no namespace is written unprefixed as Client; out now holds two documents,
        // so only the suffix is checked.
        message.getFault().setFaultCode(new QName("", "Client"));
        message.send();
        assertTrue(out.toString("UTF-8").endsWith("<e:Fault><faultcode>Client</faultcode></e:Fault></e:Body></e:Envelope>"));
    }

    @Test
    public void recycledElementsLoseTheirParts() throws Exception {
        Message message = read(REQUEST);
        message.initOutput(true);
        Fault fault = message.getFault();
        // setting up the body writer recycles the body's children, the fault among them
        ((BodyPartImpl) message.getBodyPart()).getContentTokenWriter().leave();
        // The recycled fault element made the message drop its Fault, so a new object is built.
        assertNotSame(fault, message.getFault());
    }
}
