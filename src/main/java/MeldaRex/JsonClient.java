package MeldaRex;

/**
 * Sends a call and reads its JSON answer as text: a call with a body is a POST, one without a GET.
 * When the service throttles, its retry-after (seconds) goes on the error in milliseconds.
 */
class JsonClient {
    public String readResponse(HttpCall call) throws ApiException {
        try {
            // The body alone decides the method.
            return call.hasBody() ? call.executePost() : call.executeGet();
        } catch (ApiException ex) {
            // Only throttled errors get a retry-after; other errors pass through unchanged.
            throw ErrorUtil.withRetryAfter(ex, call);
        }
    }
}
