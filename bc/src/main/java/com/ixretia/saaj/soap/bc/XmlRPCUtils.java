package com.ixretia.saaj.soap.bc;

import com.ixretia.saaj.soap.SOAPElementImpl;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.XMLWriterReader;

public class XmlRPCUtils {
    /**
     * Gives the writer each prefix in scope of the element as known, so content written into the
     * element uses them without declaring them again. Returns the reader.
     */
    public static XMLWriterReader setupElementStartingTokenWriter(TokenWriter writer,
            XMLWriterReader reader, SOAPElementImpl element) throws IOException {
        addKnownPrefixes(writer, element);
        return reader;
    }

    // outer elements first, so inner declarations win
    private static void addKnownPrefixes(TokenWriter writer, SOAPElementImpl element) throws IOException {
        if (element == null) {
            return;
        }
        addKnownPrefixes(writer, (SOAPElementImpl) element.getParentElement());
        for (Iterator it = element.getPrefixMap().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            writer.addKnownPrefixForNamespace((String) entry.getKey(), (String) entry.getValue());
        }
    }
}
