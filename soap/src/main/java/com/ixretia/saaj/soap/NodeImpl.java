package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.util.ReleaseListener;

import javax.xml.soap.Node;
import javax.xml.soap.SOAPElement;

/**
 * A node of the tree, with its parent and the listener told when it is recycled.
 */
public abstract class NodeImpl implements Node {
    SOAPElementImpl parent;
    private ReleaseListener listener;

    public SOAPElement getParentElement() {
        return parent;
    }

    public void setListener(ReleaseListener listener) {
        this.listener = listener;
    }

    public void detachNode() {
        if (parent != null) {
            parent.subelements.remove(this);
            parent = null;
        }
    }

    public void recycleNode() {
        detachNode();
        if (listener != null) {
            listener.released(this);
        }
    }
}
