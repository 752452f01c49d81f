// Stand-in for the wasp SOAP interfaces.
package org.ixretia.wasp.soap;

public interface WaspMessageFactory {
}
