// Stand-in for the garnetor transport library.
package org.garnetor.transport;

/**
 * A connection's incoming and outgoing message.
 */
public class Connection {
    private InputMessage inputMessage;
    private OutputMessage outputMessage;

    public Connection(InputMessage inputMessage, OutputMessage outputMessage) {
        this.inputMessage = inputMessage;
        this.outputMessage = outputMessage;
    }

    public InputMessage getInputMessage() {
        return inputMessage;
    }

    public OutputMessage getOutputMessage() {
        return outputMessage;
    }
}
