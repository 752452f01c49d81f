/*
 * Fault element whose faultcode, faultstring, faultactor and detail children are looked up by
 * unqualified local names. A getter returns the child's value, or null when the child is absent. A
 * setter finds the child, or inserts it at its place in ORDER, and replaces its content with one
 * text. createChild makes a detail node only for the child named detail.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.pools.SAAJNodePool;

import java.util.Arrays;
import java.util.List;

import javax.xml.soap.Detail;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

/**
 * SOAP 1.1 fault. Its children faultcode, faultstring, faultactor and detail have no namespace
 * and are kept in that order.
 */
public class SOAPFaultImpl extends SOAPElementImpl implements SOAPFault {
    /**
     * A position in this list ranks a child; a name not in it ranks -1, before all of them.
     */
    private static final List ORDER = Arrays.asList(new String[] {"faultcode", "faultstring",
        "faultactor", "detail"});

    protected SOAPElementImpl createChild(Name childName) {
        // node type 7: detail
        return childName.equals(childName("detail")) ? (SOAPElementImpl) SAAJNodePool.getNode(7)
                : super.createChild(childName);
    }

    public SOAPElement getFaultCodeElement() {
        return getChild(childName("faultcode"));
    }

    public String getFaultCode() {
        return getChildValue("faultcode");
    }

    public void setFaultCode(String faultCode) throws SOAPException {
        setChildValue("faultcode", faultCode);
    }

    public String getFaultString() {
        return getChildValue("faultstring");
    }

    public void setFaultString(String faultString) {
        setChildValue("faultstring", faultString);
    }

    public String getFaultActor() {
        return getChildValue("faultactor");
    }

    public void setFaultActor(String faultActor) {
        setChildValue("faultactor", faultActor);
    }

    public Detail getDetail() {
        return (Detail) getChild(childName("detail"));
    }

    public Detail addDetail() {
        return (Detail) child("detail");
    }

    private static Name childName(String localName) {
        return new NameImpl("", localName, "");
    }

    private String getChildValue(String localName) {
        SOAPElementImpl child = getChild(childName(localName));
        // A missing child gives null rather than an empty string.
        return child == null ? null : child.getValue();
    }

    // replaces the text of the child
    private void setChildValue(String localName, String value) {
        SOAPElementImpl child = child(localName);
        // readAll comes before clear so that children not yet read from the tokenizer are cleared
        // too, instead of turning up after the new text.
        child.readAll();
        child.subelements.clear();
        child.addText(value);
    }

    // the child, made in its place when missing
    private SOAPElementImpl child(String localName) {
        SOAPElementImpl child = getChild(childName(localName));
        // An existing child is reused wherever it sits, even out of ORDER.
        if (child != null) {
            return child;
        }
        // The new child goes right after the last element child that ranks lower, or first if
        // there is none. With children [faultcode, detail], adding faultstring (rank 1) gives
        // index 1 from faultcode (rank 0), while detail (rank 3) is passed over, so it lands
        // between them. Text nodes fail the instanceof test and are skipped.
        int index = 0;
        for (int i = 0; i < subelements.size(); i++) {
            Object node = subelements.get(i);
            if (node instanceof SOAPElementImpl && ORDER.indexOf(((SOAPElementImpl) node).name
                    .getLocalName()) < ORDER.indexOf(localName)) {
                index = i + 1;
            }
        }
        return addElement(childName(localName), index);
    }
}
