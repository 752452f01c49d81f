// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MIME headers in the order they were added; names are matched case-insensitively.
 */
public class MimeHeaders {
    private List headers = new ArrayList();

    public String[] getHeader(String name) {
        List values = new ArrayList();
        for (Iterator it = select(new String[] {name}, true).iterator(); it.hasNext();) {
            values.add(((MimeHeader) it.next()).getValue());
        }
        return values.isEmpty() ? null : (String[]) values.toArray(new String[values.size()]);
    }

    // replaces the first header of that name and drops the others
    public void setHeader(String name, String value) {
        boolean set = false;
        for (int i = 0; i < headers.size(); i++) {
            if (((MimeHeader) headers.get(i)).getName().equalsIgnoreCase(name)) {
                if (set) {
                    headers.remove(i--);
                } else {
                    headers.set(i, new MimeHeader(name, value));
                    set = true;
                }
            }
        }
        if (!set) {
            addHeader(name, value);
        }
    }

    /**
     * Unlike SAAJ, where addHeader and setHeader throw IllegalArgumentException for a null or
     * empty name, this stub does not check the name, so such a header is stored, and a null name
     * makes later name lookups throw NullPointerException.
     */
    public void addHeader(String name, String value) {
        headers.add(new MimeHeader(name, value));
    }

    public void removeHeader(String name) {
        headers = select(new String[] {name}, false);
    }

    public void removeAllHeaders() {
        headers.clear();
    }

    public Iterator getAllHeaders() {
        return headers.iterator();
    }

    public Iterator getMatchingHeaders(String[] names) {
        return select(names, true).iterator();
    }

    public Iterator getNonMatchingHeaders(String[] names) {
        return select(names, false).iterator();
    }

    private List select(String[] names, boolean matching) {
        List result = new ArrayList();
        for (Iterator it = headers.iterator(); it.hasNext();) {
            MimeHeader header = (MimeHeader) it.next();
            boolean found = false;
            for (int i = 0; i < names.length; i++) {
                found |= header.getName().equalsIgnoreCase(names[i]);
            }
            if (found == matching) {
                result.add(header);
            }
        }
        return result;
    }
}
