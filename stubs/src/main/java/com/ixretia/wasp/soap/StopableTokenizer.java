// Stand-in for the wasp SOAP interfaces.
package com.ixretia.wasp.soap;

import org.garnetor.xml.Tokenizer;

public interface StopableTokenizer extends Tokenizer {
    // from now on, tokens are handed on without building nodes
    void stopBuild();
}
