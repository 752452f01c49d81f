// Stand-in for the garnetor XML token library.
package org.garnetor.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * One token: the name of a start or end (with the attributes of a start) or a text. No namespace
 * and no prefix are "".
 */
public class Token {
    private String namespace = "";
    private String localName = "";
    private String prefix = "";
    private String text;
    // String[] {namespace, localName, prefix, value}
    private List attributes = new ArrayList();

    // sets the name and drops the attributes
    public void setName(String namespace, String localName, String prefix) {
        this.namespace = namespace;
        this.localName = localName;
        this.prefix = prefix;
        attributes.clear();
    }

    public void addAttribute(String namespace, String localName, String prefix, String value) {
        attributes.add(new String[] {namespace, localName, prefix, value});
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void copy(Token token) {
        setName(token.namespace, token.localName, token.prefix);
        attributes.addAll(token.attributes);
        text = token.text;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getLocalName() {
        return localName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getText() {
        return text;
    }

    public List getAttributes() {
        return attributes;
    }
}
