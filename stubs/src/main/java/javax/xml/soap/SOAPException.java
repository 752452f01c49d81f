// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

/**
 * getMessage is Throwable's here, while SAAJ's SOAPException returns the cause's message when it
 * has none of its own.
 */
public class SOAPException extends Exception {
    public SOAPException() {
    }

    public SOAPException(String message) {
        super(message);
    }

    public SOAPException(String message, Throwable cause) {
        super(message, cause);
    }

    public SOAPException(Throwable cause) {
        super(cause);
    }
}
