// Stand-in for the wasp SOAP interfaces.
package org.ixretia.wasp.soap;

import org.garnetor.xml.Tokenizer;

public interface SOAPElementContent {
    Tokenizer getContent();
}
