/*
 * Runs one SqlCommand on a new daemon thread and tells the listener, in this order, begin,
 * statement start, the error if any, statement complete, then either cancel or complete. cancel
 * may come from another thread; the volatile fields let the worker see the flag and let cancel
 * reach the command it started.
 */
package MeldaRex;

/**
 * Runs a command on its own thread and tells the listener how it goes. A cancelled command ends
 * without its error being reported.
 */
class StatementRunner {
    private final ExecutionListener listener;
    private final ExecutionParams params;
    private volatile SqlCommand command;
    private volatile boolean cancelled;

    StatementRunner(ExecutionListener listener, int statementCount) {
        this.listener = listener;
        this.params = new ExecutionParams(statementCount);
    }

    public void run(SqlCommand command) {
        this.command = command;
        Thread thread = new Thread(() -> {
            listener.onBegin(params);
            listener.onStatementStart(params, command);
            try {
                command.execute();
            } catch (Exception ex) {
                // An error raised after cancel is taken as the result of stopping and is not
                // reported.
                if (!cancelled) listener.onStatementError(params, command, ex);
            } finally {
                listener.onStatementComplete(params, command);
            }
            // The cancel flag is read again here, so a cancel that arrives after execute returns
            // still ends with onCancel instead of onComplete.
            if (cancelled) listener.onCancel(params);
            else listener.onComplete(params);
        }, "StatementRunner");
        thread.setDaemon(true);
        thread.start();
    }

    public void cancel() {
        cancelled = true;
        SqlCommand running = command;
        if (running != null) running.cancel();
    }
}
