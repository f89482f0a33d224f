package MeldaRex;

/**
 * OAuth sign-in: the OAuthAccessToken goes as the bearer token. Getting or refreshing a token
 * comes with the sign-in schemes.
 */
final class OAuthHelper {
    private OAuthHelper() {}

    static void authorize(ConnectionSettings2 settings, ConnectionProperties7 properties, String clientId, String clientSecret,
                          String callbackUrl) throws ApiException {
        String token = settings.getProperty("OAuthAccessToken");
        if (!StringUtil.isNullOrEmpty(token)) properties.set("token", token);
    }
}
