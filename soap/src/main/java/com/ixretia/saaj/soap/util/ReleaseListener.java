package com.ixretia.saaj.soap.util;

import javax.xml.soap.Node;

/**
 * Told when a node is recycled.
 */
public interface ReleaseListener {
    void released(Node node);
}
