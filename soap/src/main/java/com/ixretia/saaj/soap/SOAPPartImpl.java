/*
 * Holds a SOAP message part: its MIME headers and an envelope built from a tokenizer only when
 * someone asks for it. setContent and parse just store a tokenizer, and getEnvelope creates the
 * envelope and parses that tokenizer once. The envelopeUsed flag records whether a caller has
 * received the envelope. That flag decides whether clear resets the envelope in place or recycles
 * it, and which path writeTo takes. With a LazyFillingTokenizer set and the envelope not handed
 * out, writeTo writes the envelope and body tags itself, or takes them from an EnvelopeOutCache,
 * and streams the body content through the lazy tokenizer.
 */
package com.ixretia.saaj.soap;

import com.garnetor.soap.EnvelopeCaching;
import com.garnetor.soap.EnvelopeOutCache;
import com.garnetor.soap.UnsupportedMediaTypeException;
import com.garnetor.soap.VersionMismatchException;
import com.garnetor.util.StreamReaderWriterPool;
import com.garnetor.xml.Element2Tokenizer;
import com.garnetor.xml.Tokenizer2Writer;
import com.garnetor.xml.XmlWriter;
import com.garnetor.xml.XmlWriterPool;
import com.ixretia.saaj.soap.common.IParsingNode;
import com.ixretia.saaj.soap.common.SOAP11Constants;
import com.ixretia.saaj.soap.pools.SAAJNodePool;
import com.ixretia.wasp.soap.StopableTokenizer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.garnetor.transport.OutputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerSource;
import org.ixretia.wasp.soap.MessagePart;
import org.ixretia.wasp.soap.MimeHeadersSource;
import org.ixretia.wasp.soap.SOAPElementContent;
import org.ixretia.wasp.soap.util.LazyFillingTokenizer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SOAPPartImpl extends SOAPPart implements IParsingNode {

    /**
     * Pending content stored by parse. It is null when no content waits; parseEnvelope and
     * getBodyTokenizer both advance it.
     */
    private Tokenizer tokenizer;

    /**
     * Created on demand by createEnvelope. clear keeps it if it was never handed out and recycles
     * it otherwise.
     */
    private SOAPEnvelopeImpl envelope;
    protected MimeHeadersImpl headers;

    /**
     * Tokenizers handed out by getContent, so setContent can stop them before the content is
     * replaced.
     */
    private List tokenizers = new ArrayList();

    /**
     * Reset and refilled with the root element's declarations before each envelope parse.
     */
    DeclaredPrefixesStack dps = new DeclaredPrefixesStack();

    /**
     * Set by getEnvelope. Reset by startProcessing, setContent, clear and the lazy path of
     * writeTo.
     */
    private boolean envelopeUsed;

    /**
     * True once the current tokenizer has been parsed into the envelope, so getEnvelope parses
     * each content only once.
     */
    private boolean envelopeInitialized;

    /**
     * When set, the outbound writeTo can stream body content through it instead of copying the
     * whole envelope.
     */
    private LazyFillingTokenizer lazyFillingTokenizer;

    /**
     * Scratch token reused by parseEnvelope and getBodyTokenizer. Each read overwrites it.
     */
    private Token token = new Token();

    /**
     * Used by writeTo only while EnvelopeCaching is enabled: it supplies a ready-made envelope
     * start tag and message ID.
     */
    private EnvelopeOutCache envelopeOutCache;

    /**
     * Static, so it is shared by every instance; setContent overwrites it on each call.
     */
    static Source debugSource;

    /**
     * Starts with the default Content-Type, which is "text/xml" because getSOAPContentType(null)
     * returns that.
     */
    public SOAPPartImpl() {
        headers = new MimeHeadersImpl();
        headers.setHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC,
                getSOAPContentType(null));
    }

    /**
     * Headers are loaded before the check, because a failed check reports the Content-Type now
     * read from those headers.
     */
    public void init(MessagePart messagePart, String protocol,
            Source contentTokenizerSource) throws SOAPException, IOException {
        headers.init(messagePart);

        String contentType = messagePart.getContentType();

        if (contentType != null) {
            // The protocol is passed on as the preferred content type, so it selects the prefix
            // that the header must start with.
            checkContentType(contentType, protocol);
        }

        setContent(contentTokenizerSource);
    }

    /**
     * Parsing happens at most once per content, and every successful call marks the envelope as
     * handed out.
     */
    public SOAPEnvelope getEnvelope() throws SOAPException {
        try {
            if (envelope == null) {
                createEnvelope();
            }

            if (tokenizer != null && !envelopeInitialized) {
                parseEnvelope(true);
            }
            envelopeUsed = true;
            return envelope;
        } catch (ParseException e) {
            throw new SOAPException("Exception while parsing", e);
        }
    }

    public void removeMimeHeader(String header) {
        headers.removeHeader(header);
    }

    public void removeAllMimeHeaders() {
        headers.removeAllHeaders();
    }

    public String[] getMimeHeader(String name) {
        return headers.getHeader(name);
    }

    public void setMimeHeader(String name, String value) {
        headers.setHeader(name, value);
    }

    public void addMimeHeader(String name, String value) {
        headers.addHeader(name, value);
    }

    public Iterator getAllMimeHeaders() {
        return headers.getAllHeaders();
    }

    public Iterator getMatchingMimeHeaders(String[] names) {
        return headers.getMatchingHeaders(names);
    }

    public Iterator getNonMatchingMimeHeaders(String[] names) {
        return headers.getNonMatchingHeaders(names);
    }

    /*
     * Replaces the content of this part. A null source only stops the
     * tokenizers handed out so far; other sources are turned into a tokenizer
     * that is parsed lazily when the envelope is requested.
     */
    public void setContent(final Source source) throws SOAPException {
        this.debugSource = source;
        if (source == null) {
            for (Iterator it = tokenizers.iterator(); it.hasNext();) {
                ((SOAPElement2Tokenizer) it.next()).stopBuild();
            }
            tokenizers.clear();
            return;
        }
        // An envelope already handed out is dropped, so the new content builds a fresh tree rather
        // than rewriting one a caller may still hold. An unused envelope is kept and refilled,
        // because parseEnvelope clears its children, so either way the new content is parsed.
        if (envelope != null && envelopeUsed) {
            envelope = null;
            envelopeUsed = false;
        }
        envelopeInitialized = false;

        // Local variable that shadows the field; the field is set only through parse below.
        Tokenizer tokenizer = null;

        for (Iterator it = tokenizers.iterator(); it.hasNext();) {
            ((SOAPElement2Tokenizer) it.next()).stopBuild();
        }
        tokenizers.clear();

        // A TokenizerSource gives its tokenizer directly, and a DOM Element or Document is wrapped
        // in Element2Tokenizer. Any other source leaves the tokenizer null, so the next
        // getEnvelope does not parse.
        if (source instanceof TokenizerSource) {
            tokenizer = ((TokenizerSource) source).getTokenizer();
        } else {
            if (source instanceof DOMSource) {
                final DOMSource domSource = (DOMSource) source;
                final Node node = domSource.getNode();

                if (node instanceof Element) {
                    tokenizer = new Element2Tokenizer(
                            (Element) node);
                } else if (node instanceof Document) {
                    tokenizer = new Element2Tokenizer(
                            ((Document) node).getDocumentElement());
                }

            }
        }

        try {
            // Only stores the tokenizer; failures are rethrown as SOAPException.
            parse(tokenizer, null, true, null);
        } catch (Exception e) {
            throw new SOAPException(e);
        }
    }
    
    // obtains the whole message content as a tokenizer source
    public Source getContent() throws SOAPException {
        // getEnvelope forces the parse and marks the envelope as used before its tokenizer is
        // taken.
        TokenizerSource tokenizerSource = new TokenizerSource();
        Tokenizer tok = ((SOAPEnvelopeImpl)getEnvelope()).getTokenizer();
        // Recorded so that a later setContent can stop this tokenizer.
        tokenizers.add(tok);

        tokenizerSource.setTokenizer(tok);
        return tokenizerSource;
    }

    public void parse(Tokenizer tokenizer, Token tok, boolean alreadyPushed,
            DeclaredPrefixesStack dps2) throws ParseException {
        // Only the tokenizer is kept; tok, alreadyPushed and dps2 are ignored here.
        this.tokenizer = tokenizer;
        // the actual parsing is deferred until the envelope is requested
    }

    /**
     * Skips to the first element start, which is taken as the envelope. It reads that start token,
     * pushes its declared prefixes into a freshly reset dps and steps past it. Then it clears the
     * envelope's children so the envelope can parse the rest.
     */
    private void parseEnvelope(boolean alreadyPushed) throws ParseException {
        byte eventType = tokenizer.currentState();

        try {
            // 2: start of an element, 1: end of the document
            while (eventType != 2
                    && eventType != 1) {
                eventType = tokenizer.next();
            }

            if (eventType == 1) {
                // Thrown inside the try, so it reaches the caller wrapped in another
                // ParseException.
                throw new ParseException("Can't find start token");
            }

            tokenizer.readToken(token);

            dps.used = 0;
            tokenizer.pushNewlyDeclaredPrefixes(dps);
            tokenizer.next();

            // Without this, reparsing into a reused envelope would append to its old children.
            envelope.subelements.clear();
            envelope.parse(tokenizer, token, alreadyPushed, dps);

            envelopeInitialized = true;
        } catch (Exception e) {
            throw new ParseException("Exception while parsing", e);
        }

    }

    /**
     * Only the envelope name is accepted; any other name raises VersionMismatchException. The
     * element is a pooled node renamed to the given name.
     */
    public SOAPElement getSOAPElement(Name name) {
        SOAPElementImpl element = null;

        if (name.equals(getEnvelopeName())) {
            element = newEnvelope();
            element.name = name;
        } else {
            throw new VersionMismatchException();
        }

        return element;
    }


    /**
     * If the envelope was never handed out, it is reset in place for reuse. If it was handed out,
     * it goes back to the pool and a new one is built on the next request. Both branches restore
     * the default Content-Type and drop the pending tokenizer, the lazy tokenizer and the out
     * cache.
     */
    public void clear() {
        if (!envelopeUsed) {
            headers.removeAllHeaders();
            headers.setHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC,
                    getSOAPContentType(null));

            if (envelope != null) {
                envelope.namespaces.clear();
                NameImpl elementName = (NameImpl) envelope.name;
                NameImpl envName = (NameImpl) getEnvelopeName();

                if (!envName.exactlySame(elementName)) {
                    // A clone, because setEnvelopePrefix changes the name's prefix in place and
                    // must not alter the shared constant.
                    envelope.name = (Name) envName.clone();
                }

                envelope.namespaces.put(envelope.name
                        .getPrefix(), envelope.name.getURI());

                envelope.readSubelements = 0;

                // If parsing left the envelope with no children, a header and a body are added
                // back.
                if (envelope.subelements.size() == 0) {
                    try {
                        envelope.subelements.add(envelope.getHeader());
                        envelope.subelements.add(envelope.getBody());
                    } catch (SOAPException e) {
                        throw new RuntimeWrappedException(e);
                    }
                }
            }

            tokenizer = null;

            if (envelope != null && envelope.body != null) {
                envelope.body.attributes.clear();
            }
        } else {
            headers.removeAllHeaders();
            headers.setHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC,
                    getSOAPContentType(null));

            tokenizer = null;
            tokenizers.clear();

            
            // Safe to dereference: envelopeUsed is only true after getEnvelope has set envelope.
            envelope.recycleNode();
            
            envelope = null;
            envelopeUsed = false;
        }

        envelopeInitialized = false;
        lazyFillingTokenizer = null;
        envelopeOutCache = null;
    }

    /**
     * There are three paths. Without a lazy tokenizer, or once the envelope was handed out, the
     * whole envelope is copied from getContent. Otherwise the envelope and body tags are written
     * here and the body content comes from lazyFillingTokenizer.
     */
    public void writeTo(final OutputMessage outputMessage,
            String preferredContentType) throws SOAPException, IOException,
            TokenizerException {
        writeContentType(outputMessage, preferredContentType);
        headers.writeTo(outputMessage, false);

        final XmlWriter w = XmlWriterPool.getXmlWriter();

        final Writer outputStreamUTFWriter = StreamReaderWriterPool
                .getOutputStreamUTFWriter(outputMessage);

        boolean writeEmptyEnvelope = true;

        if (lazyFillingTokenizer == null) {
            w.init(outputStreamUTFWriter, true);
            final SOAPElement2Tokenizer content = (SOAPElement2Tokenizer) ((TokenizerSource) getContent())
                    .getTokenizer();
            content.stopBuild();
            Tokenizer2Writer.copy(content, w);
        } else {
            // Same full copy as above, but the lazy tokenizer is first given the writer.
            if (envelopeUsed) {
                w.init(outputStreamUTFWriter, true);
                lazyFillingTokenizer.setWriter(w);
                final SOAPElement2Tokenizer content = (SOAPElement2Tokenizer) ((TokenizerSource) getContent())
                        .getTokenizer();
                content.stopBuild();
                Tokenizer2Writer.copy(content, w);
            } else {
                // Parses if needed and sets envelopeUsed, which is reset to false at the end of
                // this branch.
                SOAPEnvelopeImpl envelope = (SOAPEnvelopeImpl) getEnvelope();

                // In the cached case the start tag goes straight to the stream. Its prefixes are
                // registered as known, presumably so the writer does not declare them again, and
                // the closing tag must then be written raw as well.
                if (EnvelopeCaching.isEnabled() && envelopeOutCache != null) {
                    outputMessage.setStringHeader("X-WASP-Message-ID",
                            envelopeOutCache.envelopeHeaderID);
                    w.init(outputStreamUTFWriter, false, false);
                    outputStreamUTFWriter.write(envelopeOutCache.envelopeStartTag);

                    if (envelopeOutCache.prefixes != null) {
                        for (int i = 0; i < envelopeOutCache.prefixes.length; ++i) {
                            w.addKnownPrefixForNamespace(
                                    envelopeOutCache.prefixes[i],
                                    envelopeOutCache.namespaces[i]);
                        }
                    }

                    writeEmptyEnvelope = false;
                } else {
                    // Otherwise the writer opens the envelope itself under the standard envelope
                    // name and writes its namespace declarations and attributes.
                    w.init(outputStreamUTFWriter, true);
                    Name elementName = getEnvelopeName();

                    w.enter(elementName.getURI(), elementName.getLocalName());

                    for (Iterator it = envelope
                            .getPrefixMap().entrySet().iterator(); it.hasNext();) {
                        Map.Entry entry = (Map.Entry) it.next();
                        w.setPrefixForNamespace((String) entry.getKey(),
                                (String) entry.getValue());
                    }

                    for (Iterator it = envelope
                            .getAllAttributes(); it.hasNext();) {
                        Name attrName = (Name) it.next();
                        w.writeAttribute(
                                attrName.getURI(),
                                attrName.getLocalName(),
                                envelope.getAttributeValue(attrName));
                    }
                }
                Name bodyName = envelope.getBodyName();

                w.enter(bodyName.getURI(), bodyName.getLocalName());

                SOAPBodyImpl body = (SOAPBodyImpl)envelope.getBody();
                for (Iterator it = body
                        .getPrefixMap().entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    w.setPrefixForNamespace((String) entry.getKey(),
                            (String) entry.getValue());
                }
                
                for (Iterator it = body
                        .getAllAttributes(); it.hasNext();) {
                    Name attrName = (Name) it.next();
                    
                    w.writeAttribute(
                            attrName.getURI(),
                            attrName.getLocalName(),
                            body.getAttributeValue(attrName));
                }

                // The body's own tokenizer is detached, so the content comes only from
                // lazyFillingTokenizer.
                body.tokenizer = null;
                lazyFillingTokenizer.writeTo(w);
                w.leave(); // body
                if (writeEmptyEnvelope) {
                    w.leave(); // envelope

                } else {
                    // The raw closing tag must match the cached start tag's prefix. A null or
                    // empty prefix gives "</Envelope>", and "soap" gives "</soap:Envelope>".
                    String prefix = envelope.getElementName().getPrefix();

                    if (prefix == null) {
                        prefix = "";
                    } else if (prefix.length() > 0) {
                        prefix = prefix + ":";
                    }

                    outputStreamUTFWriter.write("</" + prefix + "Envelope>");
                }
                // Streaming leaves the part as if the envelope had never been handed out, so a
                // later writeTo can take this path again.
                envelopeUsed = false;
                this.envelope.usedBody = false;
                this.envelope.usedHeader = false;
            }
        }
        // Flushed before the pooled writers are released.
        outputStreamUTFWriter.flush();

        XmlWriterPool.releaseXmlWriter(w);
        StreamReaderWriterPool
                .releaseOutputStreamUTFWriter(outputStreamUTFWriter);
    }

    /**
     * Writes only the XML of the whole envelope. It sets no content type or headers and ignores
     * the lazy tokenizer.
     */
    public void writeTo(OutputStream stream) throws SOAPException, IOException,
            TokenizerException {
        final XmlWriter w = XmlWriterPool.getXmlWriter();

        final Writer outputStreamUTFWriter = StreamReaderWriterPool
                .getOutputStreamUTFWriter(stream);

        w.init(outputStreamUTFWriter, true);
        final SOAPElement2Tokenizer content = (SOAPElement2Tokenizer) ((TokenizerSource) getContent())
                .getTokenizer();
        content.stopBuild();
        Tokenizer2Writer.copy(content, w);

        outputStreamUTFWriter.flush();

        XmlWriterPool.releaseXmlWriter(w);
        StreamReaderWriterPool
                .releaseOutputStreamUTFWriter(outputStreamUTFWriter);
    }

    /**
     * "application/dime" gets no charset parameter. Any other value, null included, gives
     * "text/xml;charset=UTF-8".
     */
    protected String getOutputContentType(String preferredContentType) {
        if ("application/dime".equals(preferredContentType)) {
            return getSOAPContentType(preferredContentType);
        }
        return getSOAPContentType(preferredContentType) + ";charset=UTF-8";
    }
    
    public String getContentType() throws IOException {
        return headers
                .getMimeHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC);
    }

    public void setContentType(String contentType) {
        setMimeHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC,
                contentType);
    }

    protected Name getEnvelopeName() {
        return SOAP11Constants.ENVELOPE;
    }

    protected SOAPElementImpl newEnvelope() {
        // node type 2: SOAP 1.1 envelope
        return (SOAPElementImpl) SAAJNodePool
                .getNode(2);
    }

    /**
     * Returns "text/xml" for null and for any value except "application/dime", which maps to the
     * SOAP envelope namespace string.
     */
    protected String getSOAPContentType(String preferredContentType) {
        if (preferredContentType == null) {
            return "text/xml";
        }
        if ("application/dime".equals(preferredContentType)) {
            return "http://schemas.xmlsoap.org/soap/envelope/";
        }
        return "text/xml";    
    }

    /**
     * Accepts when cType begins with the expected type. For example, with protocol null,
     * "text/xml; charset=utf-8" passes.
     */
    public void checkContentType(String cType, String protocol) throws SOAPException,
            IOException {
        String type = getSOAPContentType(protocol);
        if (cType != null && cType.startsWith(type)) {
            return;
        }

        throw new UnsupportedMediaTypeException(getContentType());
    }

    /**
     * Goes through getContent, so it parses the envelope, marks it used and records one more
     * tokenizer. Errors are returned as text instead of being thrown.
     */
    public String toString() {
        try {
            final StringWriter sw = new StringWriter();
            final XmlWriter xw = new XmlWriter(sw, false);
            Tokenizer2Writer.copy(((TokenizerSource) getContent())
                    .getTokenizer(), xw);
            xw.flush();
            return sw.toString();
        } catch (Exception e) {
            return "Unable to get string representation of this SOAPPart:" + e;
        }
    }

    /**
     * Only clears the used flag; the envelope and the content stay as they are.
     */
    public void startProcessing() throws SOAPException {
        envelopeUsed = false;
    }

    public void setLazyFillingTokenizer(LazyFillingTokenizer tokenizer) {
        this.lazyFillingTokenizer = tokenizer;
    }

    public Name getBodyName() {
        return SOAP11Constants.BODY;
    }

    /**
     * If there is no pending tokenizer, or the handed-out envelope's body is in use, this returns
     * the body's content tokenizer. Otherwise it advances the pending tokenizer until it reaches
     * the body start tag, matched by local name and namespace, and returns it there. A later
     * envelope parse then starts from that point.
     */
    public Tokenizer getBodyTokenizer() throws TokenizerException, IOException,
            SOAPException {
        StopableTokenizer result = null;

        if (tokenizer == null || envelopeUsed && envelope.isUsedBody()) {
            final StopableTokenizer tokenizer = (StopableTokenizer) ((SOAPElementContent) envelope
                    .getBody()).getContent();
            tokenizer.stopBuild();
            result = tokenizer;
        } else {
            byte eventType = tokenizer.currentState();
            Name bodyName = getBodyName();
            // 2: start of an element, 1: end of the document
            while (eventType != 1) {
                if (eventType == 2) {
                    tokenizer.readToken(token);

                    if (token.getLocalName().equals(bodyName.getLocalName())
                            && token.getNamespace().equals(bodyName.getURI())) {
                        break;
                    }
                }
                eventType = tokenizer.next();
            }

            if (eventType == 1) {
                throw new RuntimeException("Message doesn't contain body.");
            }

            return tokenizer;
        }

        return result;
    }

    public void setEnvelopeOutCache(EnvelopeOutCache newVal) {
        envelopeOutCache = newVal;
    }

    /**
     * Returns false without parsing while the envelope has not been handed out.
     */
    public boolean hasFault() throws SOAPException {
        if (!envelopeUsed) {
            return false;
        }
        return envelope.hasFault();
    }

    /**
     * Uses a cloned name, so later changes to the prefix leave the constant untouched. It declares
     * the envelope namespace, then adds a header and a body before calling setEmpty.
     */
    private void createEnvelope() throws SOAPException {
        envelope = (SOAPEnvelopeImpl) getSOAPElement((Name) ((NameImpl) getEnvelopeName())
                .clone());

        NameImpl envName = (NameImpl) envelope.getElementName();
        envelope.addNamespaceDeclaration(envName.prefix, envName.uri);


        envelope.addHeader();
        envelope.addBody();
        envelope.setEmpty();
    }
    
    // gives direct access to the MIME headers
    public MimeHeadersImpl getMimeHeadersImpl(){
        return headers;
    }

    protected void writeContentType(final OutputMessage outputMessage, String preferredContentType) throws IOException {
        outputMessage.setContentType(getOutputContentType(preferredContentType));
    }

    public void setEnvelopePrefix(String prefix) throws SOAPException {
        // The requested prefix is compared with the envelope's prefix, the standard one while no
        // envelope exists. Equal means nothing to change.
        if ((envelope == null ? getEnvelopeName() : envelope.getElementName()).getPrefix().equals(prefix)) {
            return;
        }

        // getEnvelope may parse and marks the envelope as used. The old prefix mapping is replaced
        // by the new prefix, which keeps the same namespace URI.
        SOAPEnvelopeImpl env = (SOAPEnvelopeImpl) getEnvelope();
        NameImpl elementName = (NameImpl) env.getElementName();
        env.namespaces.remove(elementName.prefix);
        elementName.prefix = prefix;
        env.namespaces.put(elementName.prefix, elementName.uri);
    }
    
    /**
     * Walks every child element of the envelope and discards each one; getEnvelope first parses
     * any pending content.
     */
    public void load () throws SOAPException {
        Iterator iter = getEnvelope().getChildElements();
        while (iter.hasNext()) {
            iter.next();
        }
    }
}
