package MeldaRex;

/**
 * Told how reading an answer goes on.
 */
interface ProgressListener {
}
