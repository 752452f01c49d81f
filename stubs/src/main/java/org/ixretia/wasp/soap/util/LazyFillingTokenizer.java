// Stand-in for the wasp SOAP interfaces.
package org.ixretia.wasp.soap.util;

import com.garnetor.xml.Tokenizer2Writer;
import com.garnetor.xml.XmlWriter;

import java.io.IOException;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;

/**
 * Body content that is written only when the message goes out.
 */
public class LazyFillingTokenizer {
    private Tokenizer content;
    private XmlWriter writer;

    public LazyFillingTokenizer(Tokenizer content) {
        this.content = content;
    }

    public void writeTo(XmlWriter writer) throws TokenizerException, IOException {
        Tokenizer2Writer.copy(content, writer);
    }

    // records the writer the message goes to
    public void setWriter(XmlWriter writer) {
        this.writer = writer;
    }
}
