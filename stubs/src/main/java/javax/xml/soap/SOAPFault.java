// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

public interface SOAPFault extends SOAPElement {
    String getFaultCode();
    void setFaultCode(String faultCode) throws SOAPException;
    String getFaultString();
    void setFaultString(String faultString) throws SOAPException;
    String getFaultActor();
    void setFaultActor(String faultActor) throws SOAPException;
    Detail getDetail();
    Detail addDetail() throws SOAPException;
}
