package MeldaRex;

/**
 * Sends a call and reads its JSON answer as text: a call with a body is a POST, one without a GET.
 * When the service throttles, its retry-after (seconds) goes on the error in milliseconds.
 */
class JsonClient {
    public String readResponse(HttpCall call) throws ApiException {
        try {
            return call.hasBody() ? call.executePost() : call.executeGet();
        } catch (ApiException ex) {
            String retryAfter = call.getResponseHeaders().get("retry-after");
            if (ErrorUtil.isThrottled(ex) && !StringUtil.isNullOrEmpty(retryAfter)) {
                int seconds = StringUtil.toInt(retryAfter, -1);
                ErrorUtil.setRetryAfter(ex, seconds < 0 ? -1 : seconds * 1000);
            }
            throw ex;
        }
    }
}
