// Stand-in for the garnetor XML library.
package com.garnetor.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses released writers.
 */
public class XmlWriterPool {
    private static List free = new ArrayList();

    public static synchronized XmlWriter getXmlWriter() {
        return free.isEmpty() ? new XmlWriter() : (XmlWriter) free.remove(free.size() - 1);
    }

    public static synchronized void releaseXmlWriter(XmlWriter writer) {
        free.add(writer);
    }
}
