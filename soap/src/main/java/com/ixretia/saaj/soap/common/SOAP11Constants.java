/*
 * Holds the SOAP 1.1 envelope namespace URI and the soapenv prefix. It also holds the qualified
 * names of the envelope, its Header, Body and Fault elements and its mustUnderstand and actor
 * attributes, all of which share that URI and prefix.
 */
package com.ixretia.saaj.soap.common;

import com.ixretia.saaj.soap.NameImpl;

/**
 * Names of the SOAP 1.1 envelope namespace.
 */
public class SOAP11Constants {
    public static final String URI = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String PREFIX = "soapenv";

    public static final NameImpl ENVELOPE = new NameImpl(URI, "Envelope", PREFIX);
    public static final NameImpl HEADER = new NameImpl(URI, "Header", PREFIX);
    public static final NameImpl BODY = new NameImpl(URI, "Body", PREFIX);
    public static final NameImpl FAULT = new NameImpl(URI, "Fault", PREFIX);
    public static final NameImpl MUST_UNDERSTAND = new NameImpl(URI, "mustUnderstand", PREFIX);
    public static final NameImpl ACTOR = new NameImpl(URI, "actor", PREFIX);
}
