// Stand-in for the garnetor XML token library.
package org.garnetor.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Namespace declarations; entries from used on are free and are overwritten by push.
 */
public class DeclaredPrefixesStack {
    public int used;
    private List entries = new ArrayList();

    public void push(String prefix, String namespace) {
        String[] entry = new String[] {prefix, namespace};
        if (used < entries.size()) {
            entries.set(used, entry);
        } else {
            entries.add(entry);
        }
        used++;
    }

    public String getPrefix(int i) {
        return ((String[]) entries.get(i))[0];
    }

    public String getNamespace(int i) {
        return ((String[]) entries.get(i))[1];
    }
}
