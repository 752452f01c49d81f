import com.garnetor.xml.Tokenizer2Writer;
import com.ixretia.saaj.soap.MessageFactoryImpl;
import com.ixretia.saaj.soap.bc.BodyPartImpl;
import com.ixretia.saaj.soap.bc.MessageConvertorImpl;

import java.util.Iterator;

import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessagePart;

/**
 * The host's part: reads a SOAP request from standard input and answers on standard output with
 * a response whose body content is the request's.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Connection connection = new Connection(new InputMessage(System.in), new OutputMessage(System.out));
        MessageConvertorImpl convertor = new MessageConvertorImpl();
        MessageFactoryImpl factory = new MessageFactoryImpl();

        Message request = convertor.createMessage("soap11", factory, connection);
        request.initInput();
        for (Iterator it = request.getHeaderParts().iterator(); it.hasNext();) {
            System.err.println("header part: " + ((MessagePart) it.next()).getProperties());
        }
        Tokenizer body = request.getBodyPart().getTokenizer();
        body.next(); // past the body's start; the body's end then ends the copied content

        Message response = convertor.createMessage("soap11", factory, connection);
        response.initOutput();
        Tokenizer2Writer.copy(body, ((BodyPartImpl) response.getBodyPart()).getContentTokenWriter());
        response.send();
        System.out.println();
        System.err.println("content type: " + connection.getOutputMessage().getContentType());
    }
}
