// Stand-in for the garnetor utility library.
package org.garnetor.util;

public class RuntimeWrappedException extends RuntimeException {
    public RuntimeWrappedException(Throwable cause) {
        super(cause);
    }
}
