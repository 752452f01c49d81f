// Stand-in for the garnetor SOAP library.
package com.garnetor.soap;

public class VersionMismatchException extends RuntimeException {
}
