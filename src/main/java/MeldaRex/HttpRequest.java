package MeldaRex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * An HTTP request to the service: its URL, headers and authentication. With the BASIC scheme (the
 * default) the user and password of the request settings go as Basic credentials; a set
 * authorization (a bearer token) takes their place, and the scheme NONE sends neither. The headers
 * listed under "header:name#" and "header:value#" go too.
 */
class HttpRequest {
    private final ConnectionProperties7 properties;
    private final LogWriter logger;
    private String url;
    private String contentType;
    private String userAgent;
    /**
     * BASIC is the default, and only NONE (in any case) turns the credentials off.
     */
    private String authScheme = "BASIC";
    private String authorization;

    HttpRequest(ConnectionProperties7 properties, LogWriter logger) {
        this.properties = properties;
        this.logger = logger;
        this.userAgent = properties.get("useragent");
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAuthScheme(String authScheme) {
        this.authScheme = authScheme;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    /** Opens the connection with the method, the timeout and every header set. */
    HttpURLConnection open(String method) throws IOException {
        logger.log(2, LogCategory.REQUEST, method + " " + url);
        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        connection.setRequestMethod(method);
        // The property is in seconds, so 30 gives 30000 ms. A missing value gives 0, which
        // HttpURLConnection takes as no timeout.
        int timeout = StringUtil.toInt(properties.get("timeout"), 0) * 1000;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
        if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
        // A set authorization wins over Basic credentials, even with the scheme NONE.
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        } else if (!"NONE".equalsIgnoreCase(authScheme) && !StringUtil.isNullOrEmpty(properties.get("user"))) {
            String credentials = properties.get("user") + ":" + properties.get("password");
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        // header:name# holds the count, and the entries are numbered from 1, as in header:name#1
        // and header:value#1.
        int headerCount = StringUtil.toInt(properties.get("header:name#"), 0);
        for (int i = 1; i <= headerCount; i++) {
            // These are set after Authorization, so a listed Authorization header replaces it.
            connection.setRequestProperty(properties.get("header:name#" + i), properties.get("header:value#" + i));
        }
        return connection;
    }
}
