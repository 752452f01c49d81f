// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Unlike SAAJ's SOAPMessage, it lacks the attachment, MIME-header and saveChanges methods.
 */
public abstract class SOAPMessage {
    public abstract SOAPPart getSOAPPart();
    public abstract void writeTo(OutputStream out) throws SOAPException, IOException;
}
