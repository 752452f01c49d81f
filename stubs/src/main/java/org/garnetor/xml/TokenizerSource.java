// Stand-in for the garnetor XML token library.
package org.garnetor.xml;

import javax.xml.transform.Source;

/**
 * Source whose content is a tokenizer.
 */
public class TokenizerSource implements Source {
    private Tokenizer tokenizer;
    private String systemId;

    public Tokenizer getTokenizer() {
        return tokenizer;
    }

    public void setTokenizer(Tokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
}
