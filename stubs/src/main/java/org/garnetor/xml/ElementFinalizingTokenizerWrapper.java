// Stand-in for the garnetor XML token library.
package org.garnetor.xml;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;

/**
 * Hands on the inner tokens; where the inner tokenizer ends, it gives an end token named after the
 * element, then the end of the document.
 */
public class ElementFinalizingTokenizerWrapper implements Tokenizer {
    private Tokenizer inner;
    private SOAPElement element;
    private byte state;
    // the current token is the element's end
    private boolean finalizing;

    public ElementFinalizingTokenizerWrapper(Tokenizer inner, SOAPElement element) {
        this.inner = inner;
        this.element = element;
        state = wrap(inner.currentState());
    }

    private byte wrap(byte innerState) {
        // 1: end of the inner document, given as 3: the element's end
        finalizing = innerState == 1;
        return finalizing ? 3 : innerState;
    }

    public byte currentState() {
        return state;
    }

    public byte next() throws TokenizerException {
        if (finalizing || state == 1) {
            finalizing = false;
            return state = 1;
        }
        return state = wrap(inner.next());
    }

    public void readToken(Token token) throws TokenizerException {
        if (finalizing) {
            Name name = element.getElementName();
            token.setName(name.getURI(), name.getLocalName(), name.getPrefix());
        } else {
            inner.readToken(token);
        }
    }

    public void pushNewlyDeclaredPrefixes(DeclaredPrefixesStack dps) throws TokenizerException {
        if (!finalizing) {
            inner.pushNewlyDeclaredPrefixes(dps);
        }
    }
}
