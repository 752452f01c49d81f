// Stand-in for the garnetor xmlrpc interfaces.
package org.garnetor.xmlrpc;

import java.io.IOException;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;

public interface Fault {
    QName getFaultCode();

    void setFaultCode(QName code);

    List getFaultSubcodes();

    void addFaultSubcode(QName subcode);

    void clearFaultSubcodes();

    String getFaultString();

    void setFaultString(String string);

    String getFaultReason();

    void setFaultReason(String string);

    String getFaultActor();

    void setFaultActor(String string);

    String getFaultRole();

    void setFaultRole(String string);

    String getFaultNode();

    void setFaultNode(String string);

    Tokenizer getDetailTokenizer() throws IOException;

    TokenWriter getDetailTokenWriter() throws IOException;

    void send() throws IOException;
}
