/*
 * Sets the request body when the task is built and sends it by POST when the task runs, overriding
 * send.
 */
package MeldaRex;

/**
 * A StreamRequestTask that posts a body.
 */
class NamedStreamRequestTask extends StreamRequestTask {
    NamedStreamRequestTask(String body, HttpRequest request, JsonResponseParser parser, LogWriter logger) {
        super(request, parser, logger);
        call.setBody(body);
    }

    @Override
    protected void send() throws ApiException {
        call.executePost();
    }
}
