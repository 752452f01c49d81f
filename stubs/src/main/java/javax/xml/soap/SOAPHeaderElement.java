// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

public interface SOAPHeaderElement extends SOAPElement {
    boolean getMustUnderstand();
    String getActor();
}
