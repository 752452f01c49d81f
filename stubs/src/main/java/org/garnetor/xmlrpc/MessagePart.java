// Stand-in for the garnetor xmlrpc interfaces.
package org.garnetor.xmlrpc;

import java.util.Map;

import org.garnetor.xml.Tokenizer;

public interface MessagePart {
    Tokenizer getTokenizer();

    Map getProperties();
}
