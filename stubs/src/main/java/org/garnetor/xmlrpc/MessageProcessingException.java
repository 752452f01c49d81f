// Stand-in for the garnetor xmlrpc interfaces.
package org.garnetor.xmlrpc;

public class MessageProcessingException extends Exception {
    public MessageProcessingException(Throwable cause) {
        super(cause);
    }
}
