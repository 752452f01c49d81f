// Stand-in for the garnetor xmlrpc interfaces.
package org.garnetor.xmlrpc;

import java.io.IOException;
import java.util.List;

/**
 * A message as the xmlrpc host sees it: a body part, header parts and a fault.
 */
public interface Message {
    void initInput() throws IOException, MessageProcessingException;

    void initOutput() throws IOException;

    void initOutput(boolean needsBody) throws IOException;

    void initFault() throws IOException;

    void initFault(boolean needsBody) throws IOException;

    void send() throws IOException;

    void releaseMessagePart(MessagePart part);

    MessagePart getBodyPart();

    List getHeaderParts();

    Fault getFault();
}
