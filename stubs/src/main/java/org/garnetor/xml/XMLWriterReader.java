// Stand-in for the garnetor XML token library.
package org.garnetor.xml;

import java.util.LinkedList;

/**
 * Token writer whose tokens are read back as a tokenizer. It starts inside an element opened
 * elsewhere: leave() with no element open ends its content, and reading then reports state 1.
 */
public class XMLWriterReader extends ScopedTokenWriter implements Tokenizer {
    // Object[] {Integer state, Token, DeclaredPrefixesStack}
    private LinkedList tokens = new LinkedList();
    private Object[] current = new Object[] {0, null, null};
    private boolean ended;

    protected void startElement(Token token, DeclaredPrefixesStack declared) {
        tokens.add(new Object[] {2, token, declared});
    }

    protected void endElement(Token token) {
        tokens.add(new Object[] {3, token, null});
    }

    protected void text(String text) {
        Token token = new Token();
        token.setText(text);
        tokens.add(new Object[] {4, token, null});
    }

    protected void endContent() {
        if (!ended) {
            ended = true;
            tokens.add(new Object[] {1, null, null});
        }
    }

    public byte currentState() {
        return ((Integer) current[0]).byteValue();
    }

    public byte next() throws TokenizerException {
        if (currentState() != 1) {
            if (tokens.isEmpty()) {
                throw new TokenizerException("The written content has not ended");
            }
            current = (Object[]) tokens.removeFirst();
        }
        return currentState();
    }

    public void readToken(Token token) {
        token.copy((Token) current[1]);
    }

    public void pushNewlyDeclaredPrefixes(DeclaredPrefixesStack dps) {
        DeclaredPrefixesStack declared = (DeclaredPrefixesStack) current[2];
        for (int i = 0; declared != null && i < declared.used; i++) {
            dps.push(declared.getPrefix(i), declared.getNamespace(i));
        }
    }
}
