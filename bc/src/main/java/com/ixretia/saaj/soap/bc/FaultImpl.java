/*
 * Exposes a SOAP fault element through the Fault interface. Code, string and actor are read from
 * and written to the element; reason and role are aliases for string and actor. Subcodes and node
 * are not kept. The output flag fixes the direction: output faults hand out a detail token writer,
 * others a detail tokenizer. Every setter must run before getDetailTokenWriter, because that call
 * clears the detail and installs a tokenizer chain on it. send then calls leave on that writer.
 */
package com.ixretia.saaj.soap.bc;

import com.garnetor.xml.EscapingUTF8TokenWriter;
import com.ixretia.saaj.soap.DetailImpl;
import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap.SOAPFaultImpl;
import com.ixretia.saaj.soap.util.ReleaseListener;
import com.ixretia.wasp.soap.util.SAAJUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.ElementFinalizingTokenizerWrapper;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.XMLWriterReader;
import org.garnetor.xmlrpc.Fault;

public class FaultImpl extends SOAPElementMessagePart implements Fault {

	/**
	 * One list shared by every instance, so anything added to it would appear in every fault's
	 * subcodes.
	 */
	private static final List EMPTY_LIST = new ArrayList(0);

	/**
	 * Non-null once detail writing has started; the setters check it and refuse to change the
	 * fault after that point.
	 */
	protected TokenWriter detailTokenWriter;
	/**
	 * True for a write-only fault, false for a read-only one.
	 */
	boolean output;
	/**
	 * Cached read-side tokenizer, already moved past the start of the detail.
	 */
	protected Tokenizer detailTokenizer;


	public FaultImpl(ReleaseListener listener, SOAPFaultImpl faultElement, boolean output) {
        super(listener);
        setSOAPElement(faultElement);
        this.output = output;
	}


	public QName getFaultCode() {
	    SOAPFaultImpl element = (SOAPFaultImpl) getSOAPElement();
		// The fault code element is passed along with its text so the prefix in the text can be
		// turned into a namespace.
		return SAAJUtils.stringToQName(element.getFaultCodeElement(), element.getFaultCode());
	}


	public void setFaultCode(QName code) {
		if (detailTokenWriter != null) {
			throw new IllegalStateException("setFaultCode must be called before getDetailTokenWriter");
        }
        try {
            SOAPFaultImpl element = (SOAPFaultImpl) getSOAPElement();
            String ns = code.getNamespaceURI();
            String prefix = null;
            // A null namespace is handled as the empty one, which takes the unprefixed branch
            // below.
            if (ns == null) ns = "";
            if (ns.length() != 0) {
                SOAPElementImpl elm = element;

                // Walks from the fault up through its ancestors and takes the prefix from the
                // nearest element that declares ns. getPrefixForNamespace hands back the incoming
                // null when nothing matches, so the walk goes on.
                while(elm != null) {
                    Map prefixMap = elm.getPrefixMap();
                    prefix = getPrefixForNamespace(prefixMap, ns, prefix);
                    if (prefix != null) break;
                    elm = (SOAPElementImpl) elm.getParentElement();
                }

                // No prefix in scope: a fresh one is declared on the fault itself. For example,
                // with f0 already bound, f1 is declared and the code becomes f1:Client.
                if (prefix == null) {
                    prefix = getNewPrefix(element);
                    element.addNamespaceDeclaration(prefix, ns);
                    prefix = prefix + ":";
                } else if (prefix != null && prefix.length() > 0) {
                    prefix = prefix + ":";
                } else {
                    prefix = "";
                }
            } else {
                // if a default namespace is in scope, reset it to the empty namespace
                String elDefaultNS = element.getNamespaceURI("");
                if (elDefaultNS != null && elDefaultNS.length() != 0) {
                    prefix = "";
                    element.addNamespaceDeclaration(prefix, ns);
                } else {
                    prefix = "";
                }
            }

            // For example, namespace urn:x bound to ns1 and local part Server gives ns1:Server.
            element.setFaultCode(prefix + code.getLocalPart());
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Returns the key of the first entry whose value equals ns, so map order decides between
     * several prefixes for one namespace. If none match, the passed-in prefix is returned.
     */
    private String getPrefixForNamespace(Map prefixMap, String ns, String prefix) {
        for (Iterator it = prefixMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if(ns.equals(entry.getValue())){
                prefix = (String) entry.getKey();
                break;
            }
        }
        return prefix;
    }

    /**
     * Probes f0, f1, f2 and so on, and stops at the first name for which getNamespaceURI returns
     * null.
     */
    private String getNewPrefix(SOAPFault element) {
        int i = 0;
        while (true) {
            if (null == element.getNamespaceURI("f" + i)) break;
            i++;
        }
        return "f" + i;
    }

    /**
     * Subcodes are not kept: the getter returns the shared empty list and the add and clear
     * methods do nothing.
     */
    public List getFaultSubcodes() {
		return EMPTY_LIST;
	}


	public void addFaultSubcode(QName subcode) {
		return;
	}


	public void clearFaultSubcodes() {
		return;
	}


	public String getFaultString() {
	    SOAPFault soapFault = (SOAPFault) getSOAPElement();
	    return soapFault.getFaultString();
	}


	public void setFaultString(String string) {
		if (detailTokenWriter != null) {
			throw new IllegalStateException("setFaultString must be called before getDetailTokenWriter");
        }
        try {
            ((SOAPFault)getSOAPElement()).setFaultString(string);
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }


	public String getFaultReason() {
		return getFaultString();
	}


	public void setFaultReason(String string) {
		setFaultString(string);
	}


	public String getFaultActor() {
        SOAPFault soapFault = (SOAPFault) getSOAPElement();
		return soapFault.getFaultActor();
	}


	public void setFaultActor(String string) {
		if (detailTokenWriter != null) {
			throw new IllegalStateException("setActor must be called before getDetailTokenWriter");
        }
        try {
            ((SOAPFault)getSOAPElement()).setFaultActor(string);
        } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
        }
    }


	public String getFaultRole() {
		return getFaultActor();
	}


	public void setFaultRole(String string) {
		setFaultActor(string);
	}


	/**
	 * The fault node is not kept: the getter returns null and the setter ignores its argument.
	 */
	public String getFaultNode() {
		return null;
	}


	public void setFaultNode(String string) {
		return;
	}


	public Tokenizer getDetailTokenizer() throws IOException {
		if (output) {
			throw new IllegalStateException("Write-only fault");
        }
        // Only the first call fetches and advances the tokenizer; later calls return it wherever
        // the caller left it.
        if (detailTokenizer == null) {
            SOAPFault soapFault = (SOAPFault) getSOAPElement();
            DetailImpl detail = (DetailImpl) soapFault.getDetail();
            // A missing detail is not cached, so a later call looks for it again.
            if (detail == null) {
                return null;
            }
            detailTokenizer = detail.getTokenizer();
            // skip starting detail token
            try {
                while (true) {
                    byte eventType = detailTokenizer.next();
                    // Events are consumed until the first one whose type is 1, 2 or 3, and that
                    // event is consumed too.
                    if (eventType == 2 || eventType == 3 || eventType == 1) break;
                }
            } catch (TokenizerException e) {
                throw new RuntimeWrappedException(e);
            }
        }
		return detailTokenizer;
	}


	public TokenWriter getDetailTokenWriter() throws IOException {
		if (!output) {
			throw new IllegalStateException("Read-only fault");
        }

        // Built once; callers write through the escaping wrapper, while the raw XMLWriterReader is
        // handed to the setup as the second argument.
        if (detailTokenWriter == null) {
            XMLWriterReader writer = new XMLWriterReader();

            detailTokenWriter = new EscapingUTF8TokenWriter(writer);

            SOAPFault soapFault = (SOAPFault) getSOAPElement();
            SOAPElementImpl detailElement = (SOAPElementImpl) soapFault.getDetail();
            if (detailElement != null) {
                // Existing detail children are copied out first, then detached and recycled, so
                // the detail starts empty.
                List tmpList = new ArrayList(20);
                Iterator it = detailElement.getChildElements();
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
            } else {
                try {
                    detailElement = (SOAPElementImpl) soapFault.addDetail();
                } catch (SOAPException e) {
                    throw new RuntimeWrappedException(e);
                }
            }
            // then setup writer that parses xmlrpc fault detal
            SOAPElementImpl detail = (SOAPElementImpl)soapFault.getDetail();

            Tokenizer content = XmlRPCUtils.setupElementStartingTokenWriter(detailTokenWriter, writer, detail);
            // This local detailTokenizer hides the field of the same name, so the read-side cache
            // is left unset. The chain wraps content with detail, fault, body (the fault's parent)
            // and envelope (the body's parent), outermost last.
            Tokenizer detailTokenizer = new ElementFinalizingTokenizerWrapper(content, detail);
            Tokenizer faultTokenizer = new ElementFinalizingTokenizerWrapper(detailTokenizer, soapFault);
            SOAPElement body = soapFault.getParentElement();
            Tokenizer bodyTokenizer = new ElementFinalizingTokenizerWrapper(faultTokenizer, body);
            Tokenizer envelopeTokenizer = new ElementFinalizingTokenizerWrapper(bodyTokenizer, body.getParentElement());
            detailElement.setTokenizer(envelopeTokenizer);
            

        }
        return detailTokenWriter;
	}


	public void send() throws IOException {
		// For a read-only fault, or before getDetailTokenWriter, there is nothing to finish.
		if (detailTokenWriter != null) {
			detailTokenWriter.leave();
		}
	}

}
