// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

/**
 * Unlike SAAJ's SOAPEnvelope, it lacks the createName methods.
 */
public interface SOAPEnvelope extends SOAPElement {
    SOAPHeader getHeader() throws SOAPException;
    SOAPBody getBody() throws SOAPException;
    SOAPHeader addHeader() throws SOAPException;
    SOAPBody addBody() throws SOAPException;
}
