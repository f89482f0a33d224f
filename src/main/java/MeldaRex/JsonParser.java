package MeldaRex;

/**
 * An incremental JSON parser that reports what it reads to a ParserEventHandler.
 */
interface JsonParser {
    /** Takes a setting written "Name=value". */
    void config(String setting);

    /** Delivers the events still pending. */
    void flush();

    /** Parses a slice of the text; a token may go on in the next slice. */
    void parse(char[] chars, int off, int len);

    void setHandler(ParserEventHandler handler);

    /** When on, text that is not JSON is refused; when off it is skipped. */
    void setValidate(boolean validate);
}
