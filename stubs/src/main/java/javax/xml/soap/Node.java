// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

public interface Node {
    String getValue();
    SOAPElement getParentElement();
    void detachNode();
    void recycleNode();
}
