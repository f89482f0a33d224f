package MeldaRex;

/**
 * What a log line is about.
 */
final class LogCategory {
    static final LogCategory REQUEST = new LogCategory("Request");
    static final LogCategory PARAMETER = new LogCategory("Parameter");
    static final LogCategory OUTPUT_PARAMETER = new LogCategory("OutputParameter");
    static final LogCategory TABLE_BACKUP = new LogCategory("TableBackup");

    final String name;

    LogCategory(String name) {
        this.name = name;
    }

    /** This category for one source, named category:source. */
    LogCategory forSource(String source) {
        // Each call gives a new category, e.g. REQUEST.forSource("x") logs as [Request:x].
        return new LogCategory(name + ":" + source);
    }
}
