// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

import java.util.Iterator;

import javax.xml.transform.Source;

/**
 * Unlike SAAJ's SOAPPart, it lacks getContentId, getContentLocation and their setters.
 */
public abstract class SOAPPart {
    public abstract SOAPEnvelope getEnvelope() throws SOAPException;
    public abstract String[] getMimeHeader(String name);
    public abstract void setMimeHeader(String name, String value);
    public abstract void addMimeHeader(String name, String value);
    public abstract void removeMimeHeader(String header);
    public abstract void removeAllMimeHeaders();
    public abstract Iterator getAllMimeHeaders();
    public abstract Iterator getMatchingMimeHeaders(String[] names);
    public abstract Iterator getNonMatchingMimeHeaders(String[] names);
    public abstract void setContent(Source source) throws SOAPException;
    public abstract Source getContent() throws SOAPException;
}
