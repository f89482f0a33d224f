package MeldaRex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one HttpRequest with its body, if any. The answer goes to the callback as it arrives, or
 * is returned as text when there is no callback. An HTTP error status throws an ApiException whose
 * code is the status and whose message is the service's error message.
 */
class HttpCall {
    private final HttpRequest request;
    private final Map<String, String> responseHeaders = new HashMap<String, String>();
    private String body;
    private ResponseCallback callback;
    /**
     * Both fields are volatile because cancel() may run on another thread while execute is
     * reading.
     */
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    HttpCall(HttpRequest request) {
        this.request = request;
    }

    public void setBody(String body) {
        this.body = body;
    }

    boolean hasBody() {
        return body != null;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /** The headers of the answer, by lower-case name. */
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public String executeGet() throws ApiException {
        return execute("GET");
    }

    public String executePost() throws ApiException {
        return execute("POST");
    }

    /** Stops reading the answer and closes the connection. */
    void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) open.disconnect();
    }

    private String execute(String method) throws ApiException {
        try {
            HttpURLConnection open = request.open(method);
            // The connection is published before any I/O, so cancel can disconnect a call that is
            // blocked connecting or reading.
            connection = open;
            if (body != null) {
                open.setDoOutput(true);
                try (OutputStream out = open.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = open.getResponseCode();
            for (Map.Entry<String, List<String>> header : open.getHeaderFields().entrySet()) {
                // Only the first value of a repeated header is kept. The null key, which is the
                // status line, is skipped.
                if (header.getKey() != null) responseHeaders.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            // A status of 400 or more reads the error stream, which may be null; in that case an
            // empty stream is read.
            InputStream in = status >= 400 ? open.getErrorStream() : open.getInputStream();
            try (Reader reader = new InputStreamReader(in == null ? InputStream.nullInputStream() : in, StandardCharsets.UTF_8)) {
                // The whole error body is read before throwing, so the service's message can be
                // taken from it.
                if (status >= 400) throw new ApiException(String.valueOf(status), errorMessage(readAll(reader), status));
                if (callback == null) return readAll(reader);
                char[] buffer = new char[8192];
                // cancelled is checked before each read. A disconnect during a read throws an
                // IOException, which becomes the "HTTP" error below.
                for (int n; !cancelled && (n = reader.read(buffer)) != -1; ) {
                    callback.onData(buffer, 0, n);
                }
                return null;
            }
        } catch (IOException ex) {
            // Connection failures, timeouts and reads broken by cancel all become the code "HTTP".
            throw new ApiException("HTTP", StringUtil.getMessage(ex));
        }
    }

    private static String readAll(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        for (int n; (n = reader.read(buffer)) != -1; ) {
            text.append(buffer, 0, n);
        }
        return text.toString();
    }

    /** The message of the service's {"error": {...}} answer, or the status and the text. */
    private static String errorMessage(String text, int status) {
        ApiException[] found = new ApiException[1];
        JsonResponseParser parser = new JsonResponseParser(new ResponseListener() {
            @Override
            public void addRow(int resultIndex, List<String> row) {
            }

            @Override
            public void setError(Exception error) {
                found[0] = (ApiException) error;
            }
        });
        parser.parse(text.toCharArray(), 0, text.length());
        // When the parser reports no error, status 502 with the body "Bad Gateway" gives "HTTP
        // 502: Bad Gateway".
        return found[0] != null ? found[0].getMessage() : "HTTP " + status + ": " + text;
    }
}
