/*
 * JUnit tests of SOAPPartImpl. They cover the default envelope of a new part and content set from
 * a DOM, from tokens or from other Source kinds. They also cover token content moving between
 * parts, refusal of a spent tokenizer, case-insensitive MIME headers, init from a MessagePart and
 * load with the envelope name check. tokens wraps the UTF-8 bytes of a string in a
 * TokenizerSource, and write serialises a part through writeTo(OutputStream).
 */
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
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    /**
     * EMPTY is the text a new part prints. REQUEST has a header entry with mustUnderstand="1", an
     * escaped attribute and escaped text, so one document tests decoding and re-escaping.
     */
    static final String EMPTY = "<soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Header/><soapenv:Body/></soapenv:Envelope>";
    static final String REQUEST = "<e:Envelope xmlns:e=\"" + ENV + "\"><e:Header><h:id xmlns:h=\"urn:h\" e:mustUnderstand=\"1\">7"
            + "</h:id></e:Header><e:Body><m:echo xmlns:m=\"urn:m\" m:mode=\"a&amp;b\">x &lt; y<m:item/></m:echo></e:Body></e:Envelope>";

    static TokenizerSource tokens(String xml) throws Exception {
        TokenizerSource source = new TokenizerSource();
        // UTF-8 bytes match the encoding named in DECLARATION.
        source.setTokenizer(new Stream2Tokenizer(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
        return source;
    }

    static String write(SOAPPartImpl part) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.writeTo(out);
        return out.toString("UTF-8");
    }

    @Test
    public void newPartHoldsAnEmptyEnvelope() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        assertEquals("soapenv", part.getEnvelope().getElementName().getPrefix());
        // toString prints the envelope without a declaration, and writeTo(OutputStream) adds
        // DECLARATION in front.
        assertEquals(EMPTY, part.toString());
        assertEquals(DECLARATION + EMPTY, write(part));
    }

    @Test
    public void contentFromDomShowsInTheEnvelope() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness gives DOM nodes the namespace URI and local name that token
        // conversion reads; a DOM built without it leaves the local name null.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(REQUEST.getBytes("UTF-8")));
        SOAPPartImpl part = new SOAPPartImpl();
        part.setContent(new DOMSource(document));
        SOAPEnvelope envelope = part.getEnvelope();

        SOAPHeaderElement entry = (SOAPHeaderElement) envelope.getHeader().getChildElements().next();
        assertEquals("h", entry.getElementName().getPrefix());
        assertTrue(entry.getMustUnderstand());
        assertEquals("7", entry.getValue());
        SOAPElement echo = (SOAPElement) envelope.getBody().getChildElements().next();
        assertEquals("urn:m", echo.getNamespaceURI("m"));
        // The parsed &amp; and &lt; come back decoded as "a&b" and "x < y", and toString below
        // escapes them again to the exact input text.
        assertEquals("a&b", echo.getAttributeValue(new NameImpl("urn:m", "mode", "m")));
        assertEquals("x < y", echo.getValue());
        assertEquals(REQUEST, part.toString());

        // Passing the document element instead of the Document works as well.
        part.setContent(new DOMSource(document.getDocumentElement()));
        assertEquals(DECLARATION + REQUEST, write(part));

        // a source of another kind is not read
        part = new SOAPPartImpl();
        part.setContent(new StreamSource(new ByteArrayInputStream(REQUEST.getBytes("UTF-8"))));
        // A StreamSource leaves the new part's default empty envelope in place.
        assertEquals(EMPTY, part.toString());
    }

    @Test
    public void contentAsTokensMovesToAnotherPart() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        part.setContent(tokens(REQUEST));
        SOAPPartImpl other = new SOAPPartImpl();
        // getContent of a part holding token content gives a source that a second part can read in
        // full.
        other.setContent(part.getContent());
        assertEquals(REQUEST, other.toString());
        // new content is read even into an envelope that was read before
        other.startProcessing();
        other.setContent(tokens(EMPTY));
        assertEquals(EMPTY, other.toString());
    }

    @Test
    public void contentWithoutElementIsRefused() throws Exception {
        TokenizerSource spent = (TokenizerSource) new SOAPPartImpl().getContent();
        // Copying every token to a throwaway writer leaves the part's default tokenizer with
        // nothing left, not even a start token.
        Tokenizer2Writer.copy(spent.getTokenizer(), new XmlWriter(new StringWriter(), false));
        SOAPPartImpl part = new SOAPPartImpl();
        part.setContent(spent);
        try {
            part.getEnvelope();
            fail();
        } catch (SOAPException e) {
            // The parser's message sits two causes down from the SOAPException.
            assertEquals("Can't find start token", e.getCause().getCause().getMessage());
        }
    }

    @Test
    public void mimeHeadersMatchNamesIgnoringCase() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        // With no type set, the content type is text/xml, and setContentType becomes the
        // Content-Type header value.
        assertEquals("text/xml", part.getContentType());
        part.setContentType("text/plain");
        assertArrayEquals(new String[] {"text/plain"}, part.getMimeHeader("Content-Type"));
        part.addMimeHeader("X-A", "1");
        part.addMimeHeader("x-a", "2");
        // "X-A" and "x-a" are one header, so both values come back in the order they were added.
        assertArrayEquals(new String[] {"1", "2"}, part.getMimeHeader("X-a"));
        Iterator others = part.getNonMatchingMimeHeaders(new String[] {"x-a"});
        // Matching ignores case, so leaving out "x-a" removes both values and leaves only
        // Content-Type.
        assertEquals("text/plain", ((MimeHeader) others.next()).getValue());
        assertFalse(others.hasNext());
        assertEquals("1", ((MimeHeader) part.getMatchingMimeHeaders(new String[] {"X-A"}).next()).getValue());

        // setMimeHeader replaces both earlier values with a single one.
        part.setMimeHeader("x-A", "3");
        assertArrayEquals(new String[] {"3"}, part.getMimeHeader("X-A"));
        part.removeMimeHeader("X-A");
        // A removed header gives null, not an empty array.
        assertNull(part.getMimeHeader("X-A"));
        part.removeAllMimeHeaders();
        assertFalse(part.getAllMimeHeaders().hasNext());
    }

    @Test
    public void initTakesHeadersAndContentOfTheMessagePart() throws Exception {
        MimeHeaders headers = new MimeHeaders();
        headers.addHeader("Content-Type", "text/xml; charset=utf-8");
        headers.addHeader("SOAPAction", "echo");
        SOAPPartImpl part = new SOAPPartImpl();
        part.init(new MessagePart(headers), "soap11", tokens(REQUEST));
        // Headers of the MessagePart are copied, and the lookup ignores case.
        assertArrayEquals(new String[] {"echo"}, part.getMimeHeader("soapaction"));
        assertEquals(REQUEST, part.toString());

        // without Content-Type the check is skipped
        part.init(new MessagePart(null), "soap11", tokens(REQUEST));
        // setHeader replaces the earlier Content-Type, and application/json is refused with its
        // type named in the message.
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
        // After load the envelope holds no tokenizer, so no content is left unread.
        assertNull(((SOAPEnvelopeImpl) part.getEnvelope()).tokenizer);

        // A name in the SOAP 1.1 envelope namespace returns the part's envelope, here with prefix
        // e.
        SOAPElement element = part.getSOAPElement(new NameImpl(ENV, "Envelope", "e"));
        assertEquals("e", ((SOAPEnvelopeImpl) element).getElementName().getPrefix());
        try {
            // The same local name in the SOAP 1.2 envelope namespace is refused with
            // VersionMismatchException.
            part.getSOAPElement(new NameImpl("http://www.w3.org/2003/05/soap-envelope", "Envelope", "e"));
            fail();
        } catch (VersionMismatchException e) {
            // only the SOAP 1.1 envelope name is accepted
        }
    }
}
