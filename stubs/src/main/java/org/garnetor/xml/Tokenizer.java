// Stand-in for the garnetor XML token library.
package org.garnetor.xml;

/**
 * Pull stream of XML tokens. States: 0 nothing read yet, 1 end of document, 2 start of an
 * element, 3 end of an element, 4 text.
 */
public interface Tokenizer {
    byte currentState();

    byte next() throws TokenizerException;

    void readToken(Token token) throws TokenizerException;

    void pushNewlyDeclaredPrefixes(DeclaredPrefixesStack dps) throws TokenizerException;
}
