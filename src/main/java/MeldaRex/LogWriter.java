package MeldaRex;

import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;

/**
 * Appends log lines to the Logfile of a connection: a line is written when its level is at most
 * the Verbosity. With no Logfile nothing is written.
 */
class LogWriter {
    private final String file;
    private final int verbosity;

    LogWriter(String file, int verbosity) {
        this.file = file;
        this.verbosity = verbosity;
    }

    public void log(int level, LogCategory category, String message) {
        // A level above Verbosity is dropped before the file is opened. Level 0 is written
        // whenever a Logfile is set.
        if (StringUtil.isNullOrEmpty(file) || level > verbosity) return;
        // Threads sharing this writer write one line at a time, so lines do not interleave.
        synchronized (this) {
            // The file is opened in append mode for each line and closed after it.
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(LocalDateTime.now() + " [" + category.name + "] " + message + System.lineSeparator());
            } catch (IOException ex) {
                // a log that cannot be written is left out
            }
        }
    }

    /** The message with each {n} replaced by the n-th argument. */
    public void log(int level, LogCategory category, String message, Object[] args) {
        // For example, "{0} rows" with {5} gives "5 rows". A null argument becomes "null".
        for (int i = 0; i < args.length; i++) message = message.replace("{" + i + "}", String.valueOf(args[i]));
        log(level, category, message);
    }

    public void log(int level, LogCategory category, Exception ex) {
        log(level, category, StringUtil.describe(ex));
    }
}
