package MeldaRex;

/**
 * A statement of RemoteMetadata: its request, run when it is executed.
 */
class StatementImpl implements StatementHandle {
    private final StatementRequest request;

    StatementImpl(ConnectionSettings2 settings, StatementRequest request) {
        this.request = request;
    }

    @Override
    public StatementRequest getRequest() {
        return request;
    }
}
