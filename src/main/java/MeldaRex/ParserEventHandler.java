/*
 * Callbacks a JsonParser makes for a document's start and end and for its text, tags, attributes,
 * comments and processing instructions.
 */
package MeldaRex;

/**
 * Receives the events of a JsonParser.
 */
interface ParserEventHandler {
    void onDocumentStart();

    void onDocumentEnd();

    void onText(String text);

    void onAttribute(int qualifier, String attrName);

    void onTagStart(String name);

    void onTagEnd(String name);

    void onComment(String value);

    void onProcessingInstruction(String name);
}
