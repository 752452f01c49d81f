// Stand-in for the garnetor XML library.
package com.garnetor.xml;

import java.io.IOException;

import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;

/**
 * Copies tokens to a writer.
 */
public class Tokenizer2Writer {
    // from the current token up to the end of the document (state 1); state 0 is skipped
    public static void copy(Tokenizer tokenizer, TokenWriter writer) throws TokenizerException,
            IOException {
        Token token = new Token();
        DeclaredPrefixesStack dps = new DeclaredPrefixesStack();
        for (byte state = tokenizer.currentState(); state != 1; state = tokenizer.next()) {
            if (state == 2) {
                tokenizer.readToken(token);
                writer.enter(token.getNamespace(), token.getLocalName());
                dps.used = 0;
                tokenizer.pushNewlyDeclaredPrefixes(dps);
                for (int i = 0; i < dps.used; i++) {
                    writer.setPrefixForNamespace(dps.getPrefix(i), dps.getNamespace(i));
                }
                for (int i = 0; i < token.getAttributes().size(); i++) {
                    String[] attribute = (String[]) token.getAttributes().get(i);
                    writer.writeAttribute(attribute[0], attribute[1], attribute[3]);
                }
            } else if (state == 3) {
                writer.leave();
            } else if (state == 4) {
                tokenizer.readToken(token);
                writer.writeText(token.getText());
            }
        }
    }
}
