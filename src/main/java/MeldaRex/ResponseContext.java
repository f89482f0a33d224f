package MeldaRex;

/**
 * The context an answer is read in; it follows the progress of the reading.
 */
interface ResponseContext extends ProgressListener {
}
