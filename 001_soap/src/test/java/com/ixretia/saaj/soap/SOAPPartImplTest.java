package com.ixretia.saaj.soap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garnetor.soap.UnsupportedMediaTypeException;
import com.garnetor.soap.VersionMismatchException;
import com.garnetor.xml.Stream2Tokenizer;
import com.garnetor.xml.Tokenizer2Writer;
import com.garnetor.xml.XmlWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.garnetor.xml.TokenizerSource;
import org.ixretia.wasp.soap.MessagePart;
import org.junit.Test;
import org.w3c.dom.Document;

public class SOAPPartImplTest {
    static final String EMPTY = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soapenv:Header/><soapenv:Body/></soapenv:Envelope>";
    static final String REQUEST = "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Header>"
            + "<h:id xmlns:h=\"urn:h\" e:mustUnderstand=\"1\">7</h:id></e:Header><e:Body>"
            + "<m:echo xmlns:m=\"urn:m\" m:mode=\"a&amp;b\">x &lt; y<m:item/></m:echo></e:Body></e:Envelope>";

    static Document document(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    static TokenizerSource tokens(String xml) throws Exception {
        TokenizerSource source = new TokenizerSource();
        source.setTokenizer(new Stream2Tokenizer(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
        return source;
    }

    @Test
    public void newPartHoldsAnEmptyEnvelope() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        SOAPEnvelope envelope = part.getEnvelope();
        assertEquals("Envelope", envelope.getElementName().getLocalName());
        assertEquals("soapenv", envelope.getElementName().getPrefix());
        assertEquals("http://schemas.xmlsoap.org/soap/envelope/", envelope.getNamespaceURI("soapenv"));
        assertFalse(envelope.getHeader().getChildElements().hasNext());
        assertFalse(envelope.getBody().getChildElements().hasNext());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.writeTo(out);
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + EMPTY, out.toString("UTF-8"));
        assertEquals(EMPTY, part.toString());
    }

    @Test
    public void contentFromDomShowsInTheEnvelope() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        part.setContent(new DOMSource(document(REQUEST)));
        SOAPEnvelope envelope = part.getEnvelope();

        SOAPHeaderElement entry = (SOAPHeaderElement) envelope.getHeader().getChildElements().next();
        assertEquals("h", entry.getElementName().getPrefix());
        assertEquals("urn:h", entry.getElementName().getURI());
        assertTrue(entry.getMustUnderstand());
        assertEquals("7", entry.getValue());

        SOAPElement echo = (SOAPElement) envelope.getBody().getChildElements().next();
        assertEquals("urn:m", echo.getNamespaceURI("m"));
        assertEquals("a&b", echo.getAttributeValue(new NameImpl("urn:m", "mode", "m")));
        assertEquals("x < y", echo.getValue());
        assertEquals(REQUEST, part.toString());

        part.setContent(new DOMSource(document(REQUEST).getDocumentElement()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.writeTo(out);
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + REQUEST, out.toString("UTF-8"));

        // a source of another kind is not read
        part = new SOAPPartImpl();
        part.setContent(new StreamSource(new ByteArrayInputStream(REQUEST.getBytes("UTF-8"))));
        assertEquals(EMPTY, part.toString());
    }

    @Test
    public void contentAsTokensMovesToAnotherPart() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        part.setContent(tokens(REQUEST));
        SOAPPartImpl other = new SOAPPartImpl();
        other.setContent(part.getContent());
        assertEquals(REQUEST, other.toString());
    }

    @Test
    public void contentWithoutElementIsRefused() throws Exception {
        TokenizerSource spent = (TokenizerSource) new SOAPPartImpl().getContent();
        Tokenizer2Writer.copy(spent.getTokenizer(), new XmlWriter(new StringWriter(), false));
        SOAPPartImpl part = new SOAPPartImpl();
        part.setContent(spent);
        try {
            part.getEnvelope();
            fail();
        } catch (SOAPException e) {
            assertEquals("Can't find start token", e.getCause().getCause().getMessage());
        }
    }

    @Test
    public void mimeHeadersMatchNamesIgnoringCase() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        assertEquals("text/xml", part.getContentType());
        part.setContentType("text/xml; charset=utf-8");
        assertArrayEquals(new String[] {"text/xml; charset=utf-8"}, part.getMimeHeader("Content-Type"));

        part.addMimeHeader("X-A", "1");
        part.addMimeHeader("x-a", "2");
        part.addMimeHeader("X-B", "3");
        assertArrayEquals(new String[] {"1", "2"}, part.getMimeHeader("X-a"));
        Iterator matching = part.getMatchingMimeHeaders(new String[] {"X-B"});
        assertEquals("3", ((MimeHeader) matching.next()).getValue());
        assertFalse(matching.hasNext());
        Iterator others = part.getNonMatchingMimeHeaders(new String[] {"x-a", "content-type"});
        assertEquals("X-B", ((MimeHeader) others.next()).getName());
        assertFalse(others.hasNext());

        part.setMimeHeader("x-A", "4");
        assertArrayEquals(new String[] {"4"}, part.getMimeHeader("X-A"));
        part.removeMimeHeader("X-A");
        assertNull(part.getMimeHeader("X-A"));
        part.removeAllMimeHeaders();
        assertFalse(part.getAllMimeHeaders().hasNext());
    }

    @Test
    public void initTakesHeadersAndContentOfTheMessagePart() throws Exception {
        MimeHeaders headers = new MimeHeaders();
        headers.addHeader("Content-Type", "text/xml; charset=utf-8");
        headers.addHeader("SOAPAction", "\"urn:echo\"");
        SOAPPartImpl part = new SOAPPartImpl();
        part.init(new MessagePart(headers), "soap11", tokens(REQUEST));
        assertArrayEquals(new String[] {"\"urn:echo\""}, part.getMimeHeader("soapaction"));
        assertEquals(REQUEST, part.toString());

        // without Content-Type the check is skipped
        part.init(new MessagePart(null), "soap11", tokens(REQUEST));
        assertNull(part.getContentType());

        headers.setHeader("Content-Type", "application/json");
        try {
            part.init(new MessagePart(headers), "soap11", tokens(REQUEST));
            fail();
        } catch (UnsupportedMediaTypeException e) {
            assertTrue(e.getMessage().contains("application/json"));
        }
    }

    @Test
    public void loadReadsTheWholeEnvelopeAndOnlyItsNameMakesOne() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        part.setContent(tokens(REQUEST));
        part.load();
        SOAPEnvelopeImpl envelope = (SOAPEnvelopeImpl) part.getEnvelope();
        assertNull(envelope.tokenizer);
        assertEquals(2, envelope.subelements.size());

        SOAPElement element = part.getSOAPElement(new NameImpl("http://schemas.xmlsoap.org/soap/envelope/", "Envelope", "e"));
        assertTrue(element instanceof SOAPEnvelopeImpl);
        assertEquals("e", element.getElementName().getPrefix());
        try {
            part.getSOAPElement(new NameImpl("http://www.w3.org/2003/05/soap-envelope", "Envelope", "e"));
            fail();
        } catch (VersionMismatchException e) {
            // only the SOAP 1.1 envelope name is accepted
        }
    }
}
