// Stand-in for the garnetor SOAP library.
package com.garnetor.soap;

public class UnsupportedMediaTypeException extends RuntimeException {
    public UnsupportedMediaTypeException(String contentType) {
        super("Unsupported content type: " + contentType);
    }
}
