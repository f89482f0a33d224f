package MeldaRex;

import java.io.InputStream;

/** Base of the project's input streams. */
abstract class BaseInputStream extends InputStream {
}
