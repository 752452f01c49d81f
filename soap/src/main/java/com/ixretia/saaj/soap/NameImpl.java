package com.ixretia.saaj.soap;

import javax.xml.soap.Name;

/**
 * Name of an element or attribute. Names are equal when their URI and local name are; no
 * namespace and no prefix are "".
 */
public class NameImpl implements Name, Cloneable {
    String uri;
    String localName;
    String prefix;

    public NameImpl(String uri, String localName, String prefix) {
        this.uri = uri;
        this.localName = localName;
        this.prefix = prefix;
    }

    public String getLocalName() {
        return localName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getURI() {
        return uri;
    }

    public boolean equals(Object o) {
        return o instanceof Name && uri.equals(((Name) o).getURI())
                && localName.equals(((Name) o).getLocalName());
    }

    public int hashCode() {
        return uri.hashCode() * 31 + localName.hashCode();
    }

    // equal, and with the same prefix
    public boolean exactlySame(NameImpl name) {
        return equals(name) && prefix.equals(name.prefix);
    }

    public Object clone() {
        return new NameImpl(uri, localName, prefix);
    }
}
