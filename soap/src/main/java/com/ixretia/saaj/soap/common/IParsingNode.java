package com.ixretia.saaj.soap.common;

import com.ixretia.saaj.soap.ParseException;

import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;

/**
 * A node that takes its content from a tokenizer.
 */
public interface IParsingNode {
    void parse(Tokenizer t, Token token, boolean alreadyPushed, DeclaredPrefixesStack dps)
            throws ParseException;
}
