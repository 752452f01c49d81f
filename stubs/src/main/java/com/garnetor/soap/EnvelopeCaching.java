// Stand-in for the garnetor SOAP library.
package com.garnetor.soap;

/**
 * Switch for writing envelope start tags from an EnvelopeOutCache.
 */
public class EnvelopeCaching {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        EnvelopeCaching.enabled = enabled;
    }
}
