package MeldaRex;

/**
 * A GET whose answer is parsed as it arrives, run by a StatementRunner. When the service
 * throttles, its retry-after (seconds) goes on the error in milliseconds.
 */
class StreamRequestTask implements SqlCommand {
    protected final HttpCall call;

    StreamRequestTask(HttpRequest request, JsonResponseParser parser, LogWriter logger) {
        call = new HttpCall(request);
        call.setCallback(new ResponseCallback(parser, logger));
    }

    @Override
    public void execute() throws Exception {
        try {
            send();
        } catch (ApiException ex) {
            // Only ApiException gains the retry delay, converted from seconds to milliseconds.
            // Other exceptions pass unchanged.
            throw ErrorUtil.withRetryAfter(ex, call);
        }
    }

    /**
     * Subclasses override this to send the call some other way while keeping the retry handling in
     * execute.
     */
    protected void send() throws ApiException {
        call.executeGet();
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}
