package MeldaRex;

/**
 * The settings of a connection, read by name.
 */
interface ConnectionConfig extends HeaderSource {
    /**
     * The log that this connection's work writes to.
     */
    LogWriter getLogger();
}
