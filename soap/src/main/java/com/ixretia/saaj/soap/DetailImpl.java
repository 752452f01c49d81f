/*
 * Fault detail element; adds nothing to SOAPElementImpl but the Detail type.
 */
package com.ixretia.saaj.soap;

import javax.xml.soap.Detail;

public class DetailImpl extends SOAPElementImpl implements Detail {
}
