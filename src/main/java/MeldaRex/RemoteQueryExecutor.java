package MeldaRex;

/**
 * The executor a connection hands its queries to: what the cache-aware plan does not answer
 * itself runs on the service.
 */
class RemoteQueryExecutor extends CacheAwareQueryExecutor {
    @Override
    public int getFlags() {
        return 2;
    }

    @Override
    protected ApiResponse buildPlan() throws Exception {
        return executeRemote();
    }
}
