/*
 * Adapts a SOAP body element into a message part that can be read through a tokenizer or written
 * through a token writer. The needsBody and isInput flags decide which direction is allowed. For
 * writing, getContentTokenWriter parses any header, detaches and recycles the current body
 * children, and installs a tokenizer chain on the body element. That chain reads back whatever is
 * written to the shared writer. finalize calls leave on that writer, but only if one was created.
 */
package com.ixretia.saaj.soap.bc;

import com.ixretia.saaj.soap.ParseException;
import com.ixretia.saaj.soap.SOAPBodyImpl;
import com.ixretia.saaj.soap.SOAPElement2Tokenizer;
import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap.SOAPHeaderImpl;
import com.ixretia.saaj.soap.util.ReleaseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.Node;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.ElementFinalizingTokenizerWrapper;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.XMLWriterReader;

public class BodyPartImpl extends AbstractMessagePart {

    private boolean needsBody;
    private XMLWriterReader contentTokenWriter;
    private boolean isInput;


    public BodyPartImpl(ReleaseListener listener, SOAPBodyImpl bodyElement, boolean needsBody, boolean isInput) {
        super(listener, bodyElement);
        this.needsBody = needsBody;
        this.isInput = isInput;
        this.contentTokenWriter = null;
    }


    public TokenWriter getContentTokenWriter() throws IOException {
        try {
            // An input part that does not need its body refuses to be written, and nothing is
            // changed before the throw.
            if (isInput && !needsBody) throw new RuntimeException("Error");

            SOAPElementImpl element = getSOAPElement();

            // The casts assume the body's parent is an envelope whose header, if any, is a
            // SOAPHeaderImpl; the header is parsed before the body is touched.
            SOAPEnvelope env = (SOAPEnvelope) element.getParentElement();
            SOAPHeaderImpl header = (SOAPHeaderImpl) env.getHeader();
            if (header != null) {
                header.parse(null, null, false, null);
            }
            // The writer is built once, so later calls return it without clearing the body again.
            if (contentTokenWriter == null) {
                contentTokenWriter = new XMLWriterReader();

                // recycle current body children
                Iterator it = element.getChildElements();
                // Children are copied out first so that detaching them does not disturb the
                // iteration over the element's own children.
                List tmpList = new ArrayList(20);
                while (it.hasNext()) {
                    Node soapNode = (Node) it.next();
                    tmpList.add(soapNode);
                }
                it = tmpList.iterator();
                while (it.hasNext()) {
                    Node soapNode = (Node) it.next();
                    soapNode.detachNode();
                    soapNode.recycleNode();
                }
                // then setup writer that parses xmlrpc request
                Tokenizer content = XmlRPCUtils.setupElementStartingTokenWriter(contentTokenWriter, contentTokenWriter, element);
                // The content tokenizer is wrapped with the body and then with the envelope, and
                // the outermost wrapper is what the element will use.
                Tokenizer bodyTokenizer = new ElementFinalizingTokenizerWrapper(content, env.getBody());
                Tokenizer envelopeTokenizer = new ElementFinalizingTokenizerWrapper(bodyTokenizer, env);
                element.setTokenizer(envelopeTokenizer);
            }
            return contentTokenWriter;
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        } catch (ParseException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public Tokenizer getTokenizer() {
        // With both flags false (an output part without body) there is no tokenizer at all.
        // needsBody true returns the inherited tokenizer unchanged; input without body gets
        // stopBuild first.
        if (!needsBody && !isInput) return null;
        SOAPElement2Tokenizer t = (SOAPElement2Tokenizer)super.getTokenizer();
        if (!needsBody) t.stopBuild();
        return t;
    }


    /**
     * Does nothing when getContentTokenWriter was never called.
     */
    public void finalize() throws IOException {
        if (contentTokenWriter != null) {
            contentTokenWriter.leave();
        }
    }
}
