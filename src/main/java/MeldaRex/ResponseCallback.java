package MeldaRex;

/**
 * Hands the text of an answer to the parser as it arrives.
 */
class ResponseCallback {
    private final JsonResponseParser parser;
    private final LogWriter logger;

    ResponseCallback(JsonResponseParser parser, LogWriter logger) {
        this.parser = parser;
        this.logger = logger;
    }

    void onData(char[] chars, int off, int len) {
        // Each chunk is logged at level 3 before it is parsed, so the log holds the text even when
        // parsing throws.
        logger.log(3, LogCategory.REQUEST, new String(chars, off, len));
        parser.parse(chars, off, len);
    }
}
