// Stand-in for the garnetor XML token library.
package org.garnetor.xml;

public class TokenizerException extends Exception {
    public TokenizerException(String message) {
        super(message);
    }

    public TokenizerException(Throwable cause) {
        super(cause);
    }
}
