package com.ixretia.saaj.soap;

import static com.ixretia.saaj.soap.SOAPPartImplTest.EMPTY;
import static com.ixretia.saaj.soap.SOAPPartImplTest.REQUEST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garnetor.soap.EnvelopeCaching;
import com.garnetor.soap.EnvelopeOutCache;
import com.garnetor.xml.Stream2Tokenizer;
import com.garnetor.xml.Tokenizer2Writer;
import com.garnetor.xml.XmlWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;

import org.garnetor.transport.OutputMessage;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.ixretia.wasp.soap.util.LazyFillingTokenizer;
import org.junit.Test;

public class SOAPPartOutputTest {
    static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    static final String FAULT = "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body>"
            + "<e:Fault><faultcode>e:Server</faultcode></e:Fault></e:Body></e:Envelope>";

    static SOAPPartImpl read(String xml) throws Exception {
        return (SOAPPartImpl) new MessageFactoryImpl().createMessage(null,
                new ByteArrayInputStream(xml.getBytes("UTF-8"))).getSOAPPart();
    }

    static LazyFillingTokenizer lazy(String xml) throws Exception {
        return new LazyFillingTokenizer(new Stream2Tokenizer(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
    }

    static String write(SOAPPartImpl part) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.writeTo(new OutputMessage(out), null);
        return out.toString("UTF-8");
    }

    @Test
    public void writeToMessageSetsHeadersAndWritesTheTree() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        part.addMimeHeader("X-A", "1");
        part.addMimeHeader("x-a", "2");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputMessage message = new OutputMessage(out);
        part.writeTo(message, null);
        assertEquals("text/xml;charset=UTF-8", message.getContentType());
        assertEquals("1, 2", message.getStringHeader("X-A"));
        assertNull(message.getStringHeader("content-type"));
        assertEquals(DECLARATION + EMPTY, out.toString("UTF-8"));

        part.writeTo(message, "application/dime");
        assertEquals("http://schemas.xmlsoap.org/soap/envelope/", message.getContentType());
    }

    @Test
    public void lazyFillingTokenizerStreamsTheBody() throws Exception {
        SOAPPartImpl part = read(REQUEST.replace("<e:Body>", "<e:Body xmlns:b=\"urn:b\" b:id=\"1\">"));
        part.setLazyFillingTokenizer(lazy("<r xmlns=\"urn:r\">ok</r>"));
        assertEquals(DECLARATION + "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<e:Body xmlns:b=\"urn:b\" b:id=\"1\"><r xmlns=\"urn:r\">ok</r></e:Body></e:Envelope>",
                write(part));

        part.setLazyFillingTokenizer(lazy("<second/>"));
        assertTrue(write(part).endsWith("<e:Body xmlns:b=\"urn:b\" b:id=\"1\"><second/></e:Body></e:Envelope>"));

        // a handed-out envelope is written from the tree
        part = new SOAPPartImpl();
        part.getEnvelope();
        part.setLazyFillingTokenizer(lazy("<r/>"));
        assertEquals(DECLARATION + EMPTY, write(part));
    }

    @Test
    public void cachedEnvelopeStartTagIsWrittenAsItIs() throws Exception {
        EnvelopeOutCache cache = new EnvelopeOutCache();
        cache.envelopeHeaderID = "42";
        cache.envelopeStartTag = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:z=\"urn:z\">";
        cache.prefixes = new String[] {"soapenv", "z"};
        cache.namespaces = new String[] {"http://schemas.xmlsoap.org/soap/envelope/", "urn:z"};
        SOAPPartImpl part = new SOAPPartImpl();
        part.setEnvelopeOutCache(cache);
        // content in urn:z that declares no prefix of its own
        SOAPElementImpl v = (SOAPElementImpl) read("<z:r xmlns:z=\"urn:z\"><z:v>1</z:v></z:r>")
                .getEnvelope().getChildElements().next();
        part.setLazyFillingTokenizer(new LazyFillingTokenizer(v.getTokenizer()));
        EnvelopeCaching.setEnabled(true);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            OutputMessage message = new OutputMessage(out);
            part.writeTo(message, null);
            assertEquals("42", message.getStringHeader("X-WASP-Message-ID"));
            assertEquals(cache.envelopeStartTag + "<soapenv:Body><z:v>1</z:v></soapenv:Body></soapenv:Envelope>",
                    out.toString("UTF-8"));
        } finally {
            EnvelopeCaching.setEnabled(false);
        }
    }

    @Test
    public void clearMakesThePartLikeANewOne() throws Exception {
        // handed out: recycled and made again
        SOAPPartImpl part = read(REQUEST);
        part.setEnvelopePrefix("env");
        part.setContentType("application/x");
        part.getEnvelope();
        part.clear();
        assertEquals("text/xml", part.getContentType());
        assertEquals(EMPTY, part.toString());

        // not handed out: reset in place
        part = new SOAPPartImpl();
        part.setEnvelopePrefix("env");
        part.startProcessing();
        part.setLazyFillingTokenizer(lazy("<r/>"));
        write(part);
        part.clear();
        assertEquals(EMPTY, part.toString());
    }

    @Test
    public void envelopePrefixChangesTheWrittenEnvelope() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        part.setEnvelopePrefix("soapenv");
        assertEquals(EMPTY, part.toString());
        part.setEnvelopePrefix("env");
        assertEquals(EMPTY.replace("soapenv", "env"), part.toString());
    }

    @Test
    public void bodyTokenizerComesFromTheStreamOrTheTree() throws Exception {
        Token token = new Token();
        Tokenizer body = read(REQUEST).getBodyTokenizer();
        body.readToken(token);
        assertEquals("e:Body", token.getPrefix() + ":" + token.getLocalName());

        try {
            read("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"/>").getBodyTokenizer();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Message doesn't contain body.", e.getMessage());
        }

        SOAPPartImpl part = read(REQUEST);
        part.getEnvelope().getBody();
        StringWriter out = new StringWriter();
        Tokenizer2Writer.copy(part.getBodyTokenizer(), new XmlWriter(out, false));
        assertTrue(out.toString().endsWith("<m:item/></m:echo></ns0:Body>"));
    }

    @Test
    public void hasFaultLooksOnlyAtAHandedOutEnvelope() throws Exception {
        SOAPPartImpl part = read(FAULT);
        assertFalse(part.hasFault());
        part.getEnvelope();
        assertTrue(part.hasFault());
        part = read(REQUEST);
        part.getEnvelope();
        assertFalse(part.hasFault());
    }

    @Test
    public void factoryMakesAndReadsMessages() throws Exception {
        MessageFactoryImpl factory = new MessageFactoryImpl();
        InitializableWaspSoapMessageImpl message = (InitializableWaspSoapMessageImpl) factory.createMessage();
        assertEquals("soap11", message.getXMLProtocol());
        assertTrue(message.getMessageFactory() == factory);
        message.setEnvelopePrefix("env");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.writeTo(out);
        assertEquals(DECLARATION + EMPTY.replace("soapenv", "env"), out.toString("UTF-8"));
        message.release();
        assertEquals(EMPTY, message.getSOAPPart().toString());

        MimeHeaders headers = new MimeHeaders();
        headers.addHeader("Content-Type", "text/xml");
        SOAPMessage read = factory.createMessage(headers, new ByteArrayInputStream(REQUEST.getBytes("UTF-8")));
        out = new ByteArrayOutputStream();
        ((InitializableWaspSoapMessageImpl) read).writeTo(new OutputMessage(out));
        assertEquals(DECLARATION + REQUEST, out.toString("UTF-8"));
    }
}
