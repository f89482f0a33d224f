package MeldaRex;

/**
 * Errors raised while reading or writing SQL statements.
 */
final class SqlErrors {
    private SqlErrors() {}

    /**
     * The message, followed by where in the statement the error was found when that is given.
     */
    static ApiException create(String message, String near) {
        // A null or empty position leaves the message alone. Otherwise a space joins them: "bad
        // token" and "near FROM" give "bad token near FROM".
        return new ApiException("sql", StringUtil.isNullOrEmpty(near) ? message : message + " " + near);
    }
}
