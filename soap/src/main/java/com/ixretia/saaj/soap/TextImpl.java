/*
 * Text node whose value is kept in a package-visible field.
 */
package com.ixretia.saaj.soap;

import javax.xml.soap.Text;

public class TextImpl extends NodeImpl implements Text {
    String value;

    public String getValue() {
        return value;
    }
}
