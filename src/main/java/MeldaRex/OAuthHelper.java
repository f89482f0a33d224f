package MeldaRex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OAuth sign-in: the OAuthAccessToken goes as the bearer token. Without one, and unless
 * InitiateOAuth is OFF, the OAuthRefreshToken is exchanged at the token URL for an access token,
 * kept in the settings' cache until it expires. Getting a first token (the sign-in in a browser)
 * belongs to the sign-in service.
 */
final class OAuthHelper {
    private static final Pattern ACCESS_TOKEN = Pattern.compile("\"access_token\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern EXPIRES_IN = Pattern.compile("\"expires_in\"\\s*:\\s*\"?(\\d+)");

    private OAuthHelper() {}

    static void authorize(ConnectionSettings2 settings, ConnectionProperties7 properties, String clientId, String clientSecret,
                          String callbackUrl) throws ApiException {
        String token = settings.getProperty("OAuthAccessToken");
        // A refresh is tried only with no access token, InitiateOAuth not OFF (in any case) and a
        // refresh token set.
        if (StringUtil.isNullOrEmpty(token) && !StringUtil.equalsIgnoreCase("OFF", settings.getProperty("InitiateOAuth"))
                && !StringUtil.isNullOrEmpty(settings.getProperty("OAuthRefreshToken"))) {
            token = refresh(settings, ConnectRequests.getTokenUrl(settings.getProperty("ServerVersion")), clientId, clientSecret);
        }
        // With neither token, the properties get no token.
        if (!StringUtil.isNullOrEmpty(token)) properties.set("token", token);
    }

    /**
     * The access token got with the refresh token, from the cache while it lasts (expires_in
     * seconds, 3600 when the answer has none).
     */
    static String refresh(ConnectionSettings2 settings, String tokenUrl, String clientId, String clientSecret) throws ApiException {
        // There is one cached token per settings cache, whatever the token URL or client.
        CacheItem cached = settings.getCache().get("OAuthAccessToken");
        // The entry under this key is taken to be a JwtToken.
        if (cached != null && !cached.isExpired()) return ((JwtToken) cached).getToken();
        ConnectionProperties7 properties = ConnectionPropertiesFactory.create();
        ConnectionDefaults.apply(properties, settings);
        HttpRequest request = new HttpRequest(properties, settings.getLogger());
        request.setUrl(tokenUrl);
        request.setContentType("application/x-www-form-urlencoded");
        // The client id and secret go in the form body, not in an auth scheme.
        request.setAuthScheme("NONE");
        HttpCall call = new HttpCall(request);
        // Each value is URL-encoded for the form body.
        call.setBody("grant_type=refresh_token&refresh_token=" + StringUtil.urlEncode(settings.getProperty("OAuthRefreshToken"))
                + "&client_id=" + StringUtil.urlEncode(clientId) + "&client_secret=" + StringUtil.urlEncode(clientSecret));
        String answer = call.executePost();
        // The answer is searched with patterns rather than parsed as JSON, and the first match of
        // each is used.
        Matcher token = ACCESS_TOKEN.matcher(answer), expires = EXPIRES_IN.matcher(answer);
        if (!token.find()) throw new ApiException("OAuth", "The token URL answered no access token: " + answer);
        // expires_in may be a number or a quoted number. For example, 3599 gives a lifetime of
        // 3599000 ms.
        long lifetime = expires.find() ? Long.parseLong(expires.group(1)) : 3600;
        // created is the time of the answer, so the token expires lifetime after it was received.
        settings.getCache().put("OAuthAccessToken", new JwtToken(token.group(1), System.currentTimeMillis(), lifetime * 1000));
        return token.group(1);
    }
}
