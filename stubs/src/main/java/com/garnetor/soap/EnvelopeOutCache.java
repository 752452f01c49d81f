// Stand-in for the garnetor SOAP library.
package com.garnetor.soap;

/**
 * A prepared envelope start tag, with the message id and the prefixes the tag declares.
 */
public class EnvelopeOutCache {
    public String envelopeHeaderID;
    public String envelopeStartTag;
    public String[] prefixes;
    public String[] namespaces;
}
