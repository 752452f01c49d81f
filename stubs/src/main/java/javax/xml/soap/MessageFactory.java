// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike SAAJ's MessageFactory, this stub has no static newInstance(), so a factory comes only
 * from a subclass.
 */
public abstract class MessageFactory {
    public abstract SOAPMessage createMessage() throws SOAPException;
    public abstract SOAPMessage createMessage(MimeHeaders headers, InputStream in)
            throws IOException, SOAPException;
}
