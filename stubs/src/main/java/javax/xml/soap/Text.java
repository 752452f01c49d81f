// Stand-in for the SAAJ 1.1 API.
package javax.xml.soap;

public interface Text extends Node {
}
