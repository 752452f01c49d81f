/*
 * Tests writing a SOAPPartImpl to an OutputMessage. They cover MIME headers and content type, a
 * body streamed from a LazyFillingTokenizer, a cached envelope start tag, clear, the envelope
 * prefix, getBodyTokenizer, hasFault and MessageFactoryImpl. The write helper and some tests share
 * one byte stream and the OutputMessage over it, and the constants come from SOAPPartImplTest.
 * read parses a string through MessageFactoryImpl with no MIME headers.
 */
package com.ixretia.saaj.soap;

import static com.ixretia.saaj.soap.SOAPPartImplTest.DECLARATION;
import static com.ixretia.saaj.soap.SOAPPartImplTest.EMPTY;
import static com.ixretia.saaj.soap.SOAPPartImplTest.ENV;
import static com.ixretia.saaj.soap.SOAPPartImplTest.REQUEST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garnetor.soap.EnvelopeCaching;
import com.garnetor.soap.EnvelopeOutCache;
import com.garnetor.xml.Stream2Tokenizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.soap.MimeHeaders;

import org.garnetor.transport.OutputMessage;
import org.garnetor.xml.Token;
import org.ixretia.wasp.soap.util.LazyFillingTokenizer;
import org.junit.Test;

public class SOAPPartOutputTest {
    /**
     * JUnit makes a new test instance for each test method, so no test sees another test's output.
     */
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    private OutputMessage message = new OutputMessage(out);

    static SOAPPartImpl read(String xml) throws Exception {
        return (SOAPPartImpl) new MessageFactoryImpl().createMessage(null,
                new ByteArrayInputStream(xml.getBytes("UTF-8"))).getSOAPPart();
    }

    static LazyFillingTokenizer lazy(String xml) throws Exception {
        return new LazyFillingTokenizer(new Stream2Tokenizer(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
    }

    private String write(SOAPPartImpl part) throws Exception {
        // The reset keeps output of earlier writes in the same test out of the result.
        out.reset();
        // The null second argument is the content type that the application/dime call below sets.
        part.writeTo(message, null);
        return out.toString("UTF-8");
    }

    @Test
    public void writeToMessageSetsHeadersAndWritesTheTree() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        part.addMimeHeader("X-A", "1");
        part.addMimeHeader("x-a", "2");
        assertEquals(DECLARATION + EMPTY, write(part));
        // With null the message gets text/xml with charset UTF-8.
        assertEquals("text/xml;charset=UTF-8", message.getContentType());
        // Values of "X-A" and "x-a" are joined with ", " into one header.
        assertEquals("1, 2", message.getStringHeader("X-A"));
        part.writeTo(message, "application/dime");
        // With application/dime the content type becomes the envelope namespace URI.
        assertEquals(ENV, message.getContentType());
    }

    @Test
    public void lazyFillingTokenizerStreamsTheBody() throws Exception {
        // The body gets its own declaration and attribute so that the output shows its start tag
        // kept as read. The expected text has no e:Header, and the lazy tokenizer gives the body
        // content in place of m:echo.
        SOAPPartImpl part = read(REQUEST.replace("<e:Body>", "<e:Body xmlns:b=\"urn:b\" b:id=\"1\">"));
        part.setLazyFillingTokenizer(lazy("<r>ok</r>"));
        assertEquals(DECLARATION + "<e:Envelope xmlns:e=\"" + ENV + "\"><e:Body xmlns:b=\"urn:b\" b:id=\"1\">"
                + "<r>ok</r></e:Body></e:Envelope>", write(part));
        part.setLazyFillingTokenizer(lazy("<next/>"));
        // A second lazy tokenizer replaces the first, and the same body start tag is written
        // again.
        assertTrue(write(part).endsWith("b:id=\"1\"><next/></e:Body></e:Envelope>"));

        // a handed-out envelope is written from the tree
        part = new SOAPPartImpl();
        // Once getEnvelope has handed out the envelope, the lazy tokenizer is ignored and the
        // empty tree is written.
        part.getEnvelope();
        part.setLazyFillingTokenizer(lazy("<r/>"));
        assertEquals(DECLARATION + EMPTY, write(part));
    }

    @Test
    public void cachedEnvelopeStartTagIsWrittenAsItIs() throws Exception {
        EnvelopeOutCache cache = new EnvelopeOutCache();
        cache.envelopeHeaderID = "42";
        cache.envelopeStartTag = "<soapenv:Envelope xmlns:soapenv=\"" + ENV + "\" xmlns:z=\"urn:z\">";
        // prefixes and namespaces are parallel arrays of the declarations made in
        // envelopeStartTag.
        cache.prefixes = new String[] {"soapenv", "z"};
        cache.namespaces = new String[] {ENV, "urn:z"};
        SOAPPartImpl part = new SOAPPartImpl();
        part.setEnvelopeOutCache(cache);
        // content in urn:z that declares no prefix of its own
        SOAPElementImpl v = (SOAPElementImpl) read("<z:r xmlns:z=\"urn:z\"><z:v>1</z:v></z:r>")
                .getEnvelope().getChildElements().next();
        part.setLazyFillingTokenizer(new LazyFillingTokenizer(v.getTokenizer()));
        EnvelopeCaching.setEnabled(true);
        try {
            // The start tag comes out verbatim, the body takes the soapenv prefix, and z:v gets no
            // xmlns:z because the cached tag already declares z.
            assertEquals(cache.envelopeStartTag + "<soapenv:Body><z:v>1</z:v></soapenv:Body></soapenv:Envelope>",
                    write(part));
            // envelopeHeaderID goes out as the message id header.
            assertEquals("42", message.getStringHeader("X-WASP-Message-ID"));
        } finally {
            // The switch is static, so it is turned off again even when an assertion fails.
            EnvelopeCaching.setEnabled(false);
        }
    }

    @Test
    public void clearMakesThePartLikeANewOne() throws Exception {
        // handed out: recycled and made again
        SOAPPartImpl part = read(REQUEST);
        part.setContentType("application/x");
        part.getEnvelope();
        part.clear();
        // clear brings back the default content type and an empty envelope even after the envelope
        // was handed out.
        assertEquals("text/xml", part.getContentType());
        assertEquals(EMPTY, part.toString());

        // not handed out: reset in place
        part = new SOAPPartImpl();
        part.setEnvelopePrefix("env");
        part.startProcessing();
        part.setLazyFillingTokenizer(lazy("<r/>"));
        write(part);
        // After a prefix change, a lazy tokenizer and a write, clear still gives the soapenv
        // prefix of EMPTY.
        part.clear();
        assertEquals(EMPTY, part.toString());
    }

    @Test
    public void envelopePrefixChangesTheWrittenEnvelope() throws Exception {
        SOAPPartImpl part = new SOAPPartImpl();
        part.setEnvelopePrefix("soapenv");
        assertEquals(EMPTY, part.toString());
        part.setEnvelopePrefix("env");
        // The prefix renames both the start and end tags of the envelope, Header and Body.
        assertEquals(EMPTY.replace("soapenv", "env"), part.toString());
    }

    @Test
    public void bodyTokenizerComesFromTheStreamOrTheTree() throws Exception {
        Token token = new Token();
        read(REQUEST).getBodyTokenizer().readToken(token);
        // For an unread message the body tokenizer starts on the Body start token with the input's
        // prefix e.
        assertEquals("e:Body", token.getPrefix() + ":" + token.getLocalName());
        try {
            read("<e:Envelope xmlns:e=\"" + ENV + "\"/>").getBodyTokenizer();
            fail();
        } catch (RuntimeException e) {
            // An envelope without Body is refused with a RuntimeException.
            assertEquals("Message doesn't contain body.", e.getMessage());
        }
        SOAPPartImpl part = read(REQUEST);
        part.getEnvelope().getBody();
        // Once the body has been read into the tree, the tokenizer walks the tree instead.
        assertTrue(part.getBodyTokenizer() instanceof SOAPElement2Tokenizer);
    }

    @Test
    public void hasFaultLooksOnlyAtAHandedOutEnvelope() throws Exception {
        SOAPPartImpl part = read(REQUEST);
        assertFalse(part.hasFault());
        part.getEnvelope().getBody().addFault();
        part.startProcessing();
        // After startProcessing the fault added above is not reported until getEnvelope hands the
        // envelope out again.
        assertFalse(part.hasFault());
        part.getEnvelope();
        assertTrue(part.hasFault());
    }

    @Test
    public void factoryMakesAndReadsMessages() throws Exception {
        MessageFactoryImpl factory = new MessageFactoryImpl();
        InitializableWaspSoapMessageImpl made = (InitializableWaspSoapMessageImpl) factory.createMessage();
        // A message made without arguments uses the soap11 protocol and remembers its factory.
        assertEquals("soap11", made.getXMLProtocol());
        assertSame(factory, made.getMessageFactory());
        made.setEnvelopePrefix("env");
        made.writeTo(out);
        assertEquals(DECLARATION + EMPTY.replace("soapenv", "env"), out.toString("UTF-8"));
        made.release();
        // After release the part prints EMPTY, so the env prefix set before is gone.
        assertEquals(EMPTY, made.getSOAPPart().toString());

        MimeHeaders headers = new MimeHeaders();
        headers.addHeader("Content-Type", "text/xml");
        InitializableWaspSoapMessageImpl read = (InitializableWaspSoapMessageImpl) factory.createMessage(headers,
                new ByteArrayInputStream(REQUEST.getBytes("UTF-8")));
        out.reset();
        read.writeTo(message);
        // A message read with a text/xml Content-Type is written back unchanged, header included,
        // after the declaration.
        assertEquals(DECLARATION + REQUEST, out.toString("UTF-8"));
    }
}
