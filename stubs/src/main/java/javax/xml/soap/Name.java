// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

public interface Name {
    String getLocalName();
    String getPrefix();
    String getURI();
}
