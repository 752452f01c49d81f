// Stand-in for the garnetor xmlrpc interfaces.
package org.garnetor.xmlrpc;

public interface Constants {
    String MUST_UNDERSTAND_PROPERTY = "mustUnderstand";
    String ACTOR_PROPERTY = "actor";
}
