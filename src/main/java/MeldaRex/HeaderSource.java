package MeldaRex;

/**
 * Gives the value of a named setting, such as one sent in a request header.
 */
interface HeaderSource {
    String getProperty(String name);
}
