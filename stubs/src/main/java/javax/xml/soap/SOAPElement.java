// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

import java.util.Iterator;

/**
 * Unlike SAAJ's SOAPElement, it lacks addChildElement, addAttribute and addTextNode.
 */
public interface SOAPElement extends Node {
    Name getElementName();
    Iterator getChildElements();
    Iterator getAllAttributes();
    String getAttributeValue(Name name);
    String getNamespaceURI(String prefix);
    SOAPElement addNamespaceDeclaration(String prefix, String uri) throws SOAPException;
}
