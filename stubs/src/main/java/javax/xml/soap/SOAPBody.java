// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

public interface SOAPBody extends SOAPElement {
    SOAPFault addFault() throws SOAPException;
    boolean hasFault();
    SOAPFault getFault();
}
