package MeldaRex;

/**
 * The session of an opened driver.
 */
class DriverSession {
    /**
     * Starts false until something sets it.
     */
    boolean initialized;
}
