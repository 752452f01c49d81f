// Stand-in for the garnetor XML token library.
package org.garnetor.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the writers: keeps the namespace bindings in scope and gives each element and
 * attribute the prefix bound to its namespace, declaring a new "nsN" where none is bound. A start
 * stays open until the next event, so declarations and attributes given after enter belong to it.
 */
public abstract class ScopedTokenWriter implements TokenWriter {
    // String[] {prefix, namespace}, innermost last
    private List bindings = new ArrayList();
    private List openElements = new ArrayList();
    // size of bindings when each open element was entered
    private List marks = new ArrayList();
    private Token start;
    private DeclaredPrefixesStack declared;
    private int newPrefixes;

    protected abstract void startElement(Token token, DeclaredPrefixesStack declared) throws IOException;

    protected abstract void endElement(Token token) throws IOException;

    protected abstract void text(String text) throws IOException;

    // leave() with no element open
    protected abstract void endContent() throws IOException;

    protected void reset() {
        bindings.clear();
        openElements.clear();
        marks.clear();
        start = null;
        newPrefixes = 0;
    }

    public void enter(String namespace, String localName) throws IOException {
        closeStart();
        start = new Token();
        start.setName(namespace, localName, "");
        declared = new DeclaredPrefixesStack();
        openElements.add(start);
        marks.add(bindings.size());
    }

    public void leave() throws IOException {
        closeStart();
        if (openElements.isEmpty()) {
            endContent();
            return;
        }
        int mark = ((Integer) marks.remove(marks.size() - 1)).intValue();
        bindings.subList(mark, bindings.size()).clear();
        endElement((Token) openElements.remove(openElements.size() - 1));
    }

    public void writeAttribute(String namespace, String localName, String value) {
        start.addAttribute(namespace, localName, "", value);
    }

    public void writeText(String text) throws IOException {
        closeStart();
        text(text);
    }

    public void setPrefixForNamespace(String prefix, String namespace) {
        if (start != null) {
            declared.push(prefix, namespace);
        }
        addKnownPrefixForNamespace(prefix, namespace);
    }

    public void addKnownPrefixForNamespace(String prefix, String namespace) {
        bindings.add(new String[] {prefix, namespace});
    }

    private void closeStart() throws IOException {
        if (start == null) {
            return;
        }
        start.setPrefix(prefixFor(start.getNamespace(), false));
        for (int i = 0; i < start.getAttributes().size(); i++) {
            String[] attribute = (String[]) start.getAttributes().get(i);
            attribute[2] = prefixFor(attribute[0], true);
        }
        startElement(start, declared);
        start = null;
    }

    private String prefixFor(String namespace, boolean attribute) {
        if (namespace.length() == 0) {
            return "";
        }
        for (int i = bindings.size() - 1; i >= 0; i--) {
            String[] binding = (String[]) bindings.get(i);
            // the default namespace does not apply to attributes
            if (binding[1].equals(namespace) && !(attribute && binding[0].length() == 0)) {
                return binding[0];
            }
        }
        String prefix = "ns" + newPrefixes++;
        setPrefixForNamespace(prefix, namespace);
        return prefix;
    }
}
