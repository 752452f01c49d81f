package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.common.IParsingNode;
import com.ixretia.saaj.soap.pools.SAAJNodePool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.soap.Name;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPElement;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.ixretia.wasp.soap.SOAPElementContent;

/**
 * Element whose content is read from its tokenizer only as far as a caller needs it. subelements
 * holds the children read so far; tokenizer holds the unread rest, positioned on its first unread
 * token, and is null once all is read.
 */
public class SOAPElementImpl extends NodeImpl implements SOAPElement, IParsingNode,
        SOAPElementContent {

    Name name;
    // prefix to URI, in declaration order
    Map namespaces = new LinkedHashMap();
    // Name to value, in document order
    Map attributes = new LinkedHashMap();
    List subelements = new ArrayList();
    int readSubelements;
    Tokenizer tokenizer;

    /*
     * With t null, reads all the rest of the content now. Otherwise takes the start token and keeps
     * t as the unread content; nothing is read yet.
     */
    public void parse(Tokenizer t, Token token, boolean alreadyPushed,
            DeclaredPrefixesStack dps) throws ParseException {
        if (t == null) {
            readAll();
            return;
        }
        name = new NameImpl(token.getNamespace(), token.getLocalName(), token.getPrefix());
        attributes.clear();
        for (Iterator it = token.getAttributes().iterator(); it.hasNext();) {
            String[] attribute = (String[]) it.next();
            attributes.put(new NameImpl(attribute[0], attribute[1], attribute[2]), attribute[3]);
        }
        namespaces.clear();
        for (int i = 0; alreadyPushed && i < dps.used; i++) {
            namespaces.put(dps.getPrefix(i), dps.getNamespace(i));
        }
        subelements.clear();
        setTokenizer(t);
    }

    // Reads one more child; false once the content is all read.
    boolean readSubelement() {
        if (tokenizer == null) {
            return false;
        }
        try {
            // the previous child is finished first, so the tokenizer is past its content
            if (readSubelements > 0) {
                Node last = (Node) subelements.get(subelements.size() - 1);
                if (last instanceof SOAPElementImpl) {
                    ((SOAPElementImpl) last).readAll();
                }
            }
            byte state = tokenizer.currentState();
            // 0: nothing read yet
            while (state == 0) {
                state = tokenizer.next();
            }
            Token token = new Token();
            if (state == 2) {
                // 2: start of a child, which reads its own content lazily
                DeclaredPrefixesStack dps = new DeclaredPrefixesStack();
                tokenizer.readToken(token);
                tokenizer.pushNewlyDeclaredPrefixes(dps);
                tokenizer.next();
                addElement(new NameImpl(token.getNamespace(), token.getLocalName(),
                        token.getPrefix()), subelements.size()).parse(tokenizer, token, true, dps);
            } else if (state == 4) {
                // 4: text
                tokenizer.readToken(token);
                addText(token.getText());
                tokenizer.next();
            } else {
                // 3: this element's end, 1: end of the document
                if (state == 3) {
                    tokenizer.next();
                }
                tokenizer = null;
                return false;
            }
            readSubelements++;
            return true;
        } catch (TokenizerException e) {
            throw new RuntimeWrappedException(e);
        } catch (ParseException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    void readAll() {
        while (readSubelement()) {
        }
    }

    // the kind of node a child of this name is
    protected SOAPElementImpl createChild(Name childName) {
        // node type 1: element
        return (SOAPElementImpl) SAAJNodePool.getNode(1);
    }

    SOAPElementImpl addElement(Name childName, int index) {
        SOAPElementImpl child = createChild(childName);
        child.name = childName;
        child.parent = this;
        subelements.add(index, child);
        return child;
    }

    void addText(String value) {
        // node type 0: text
        TextImpl text = (TextImpl) SAAJNodePool.getNode(0);
        text.value = value;
        text.parent = this;
        subelements.add(text);
    }

    // the first child element of that name, or null
    SOAPElementImpl getChild(Name childName) {
        readAll();
        for (Iterator it = subelements.iterator(); it.hasNext();) {
            Object node = it.next();
            if (node instanceof SOAPElementImpl && childName.equals(((SOAPElementImpl) node).name)) {
                return (SOAPElementImpl) node;
            }
        }
        return null;
    }

    public Name getElementName() {
        return name;
    }

    public Iterator getChildElements() {
        readAll();
        return subelements.iterator();
    }

    public Iterator getAllAttributes() {
        return attributes.keySet().iterator();
    }

    public String getAttributeValue(Name attributeName) {
        return (String) attributes.get(attributeName);
    }

    public String getNamespaceURI(String prefix) {
        String uri = (String) namespaces.get(prefix);
        return uri != null || parent == null ? uri : parent.getNamespaceURI(prefix);
    }

    public SOAPElement addNamespaceDeclaration(String prefix, String uri) {
        namespaces.put(prefix, uri);
        return this;
    }

    public Map getPrefixMap() {
        return namespaces;
    }

    // the text of the first child, when that is a text
    public String getValue() {
        readAll();
        return subelements.isEmpty() || !(subelements.get(0) instanceof TextImpl) ? null
                : ((TextImpl) subelements.get(0)).getValue();
    }

    public Tokenizer getTokenizer() {
        return new SOAPElement2Tokenizer(this);
    }

    public Tokenizer getContent() {
        return getTokenizer();
    }

    // t yields the content, then this element's end and its ancestors' ends
    public void setTokenizer(Tokenizer t) {
        tokenizer = t;
        readSubelements = 0;
    }

    public void recycleNode() {
        while (!subelements.isEmpty()) {
            ((Node) subelements.get(0)).recycleNode();
        }
        super.recycleNode();
    }
}
