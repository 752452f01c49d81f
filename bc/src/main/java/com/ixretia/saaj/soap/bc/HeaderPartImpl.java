/*
 * Adds header-specific entries to the properties filled by the superclass. mustUnderstand is
 * stored as "1" or "0", and actor is stored only when the header has one.
 */
package com.ixretia.saaj.soap.bc;

import com.ixretia.saaj.soap.SOAPHeaderElementImpl;
import com.ixretia.saaj.soap.util.ReleaseListener;

import javax.xml.soap.SOAPHeaderElement;

import org.garnetor.xmlrpc.Constants;

public class HeaderPartImpl extends AbstractMessagePart {
    

    public HeaderPartImpl(ReleaseListener listener, SOAPHeaderElementImpl headerElement) {
        super(listener, headerElement);
	}


	protected void fillProperties() {
		super.fillProperties();
        SOAPHeaderElement header = (SOAPHeaderElement) getSOAPElement();
		boolean mustUnderstand = header.getMustUnderstand();
		if (mustUnderstand) {
			super.props.put(Constants.MUST_UNDERSTAND_PROPERTY, "1");
		} else {
			super.props.put(Constants.MUST_UNDERSTAND_PROPERTY, "0");
		}
		String actor = header.getActor();
		// A null actor adds no entry here.
		if (actor != null) {
			super.props.put(Constants.ACTOR_PROPERTY, actor);
        }
    }

}
