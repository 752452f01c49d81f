/*
 * Checked exception for a parse failure, holding a message and optionally a cause.
 */
package com.ixretia.saaj.soap;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
