package MeldaRex;

/**
 * Sends a call and reads its JSON answer as text: a call with a body is a POST, one without a GET.
 */
class JsonClient {
    public String readResponse(HttpCall call) throws ApiException {
        return call.hasBody() ? call.executePost() : call.executeGet();
    }
}
