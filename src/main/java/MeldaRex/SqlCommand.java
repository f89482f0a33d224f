package MeldaRex;

/**
 * One command a StatementRunner runs.
 */
interface SqlCommand {
    /**
     * StatementRunner calls cancel from another thread while execute may still be running.
     */
    void execute() throws Exception;

    /** Stops a running command; it then ends as soon as it can. */
    void cancel();
}
