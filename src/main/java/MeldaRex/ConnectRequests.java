/*
 * Sends JSON HTTP requests to a remote API and turns the replies into result sets or plain text.
 * It also holds the helpers those requests need: URL joining, JSON formatting of parameters,
 * collecting parameters from a parsed query, and lookups by server version. Each request builds
 * fresh connection properties, copies defaults in, then applies the chosen authentication scheme.
 * Content type, user agent and either a bearer token or the NONE scheme are then set on an
 * HttpRequest. In stream mode a streaming result set runs a task; otherwise a single GET or POST
 * fills a metadata result set.
 */
package MeldaRex;

import java.sql.Types;
import java.util.Map;

public class ConnectRequests {
    /**
     * Set once when the class loads and used as the user agent when a request has none. It stays
     * null or empty when the Product setting is missing.
     */
    public static String product;

    static {
        String productValue = ConfigReader.getValue("Product");
        if(!StringUtil.isNullOrEmpty(productValue)) {
            // Keeps only the trimmed text before the first "20": "Abc 20" becomes "Abc", and a
            // value starting with "20" becomes empty.
            int index = productValue.indexOf("20");
            if (index > -1) {
                productValue = StringUtil.trim(productValue.substring(0, index));
            }
        }
        product = productValue;
    }

    /**
     * Returns the result set that receives the parsed JSON reply for url, sent without a body. In
     * stream mode an error recorded by the set is rethrown after the set is closed. In the other
     * mode one GET fills a MetadataResultSet instead.
     */
    public static ApiResponse executeRequest(String url, ConnectionSettings2 properties) throws Exception {
        ConnectionProperties7 connProperties = ConnectionPropertiesFactory.create();
        // Order matters: defaults go in first, then authentication adds user, password, token or
        // headers on top of them.
        ConnectionDefaults.apply(connProperties, properties);
        applyAuthentication(properties, connProperties);

        ApiResponse results;
        // Stream mode is used unless UseStreamMode is set to false.
        if (properties.getBoolean("UseStreamMode", true)) {
            StreamingResultSet streamingResult = new StreamingResultSet(properties);
            JsonResponseParser streamResponseEvents = new JsonResponseParser(streamingResult);

            HttpRequest httpRequest = new HttpRequest(connProperties, properties.getLogger());
            httpRequest.setContentType("application/json; charset=utf-8");
            httpRequest.setUrl(url);
            if (StringUtil.isNullOrEmpty(httpRequest.getUserAgent())) {
                httpRequest.setUserAgent(product);
            }
            // A token, such as the one the ClientJWT scheme stores, is sent as a bearer header and
            // takes precedence over a user. With neither a token nor a user, the request
            // explicitly uses no authentication. With only a user, the scheme is left to the
            // request.
            if (!StringUtil.isNullOrEmpty(connProperties.get("token"))) {
                httpRequest.setAuthorization("bearer " + connProperties.get("token"));
            } else if (StringUtil.isNullOrEmpty(connProperties.get("user"))) {
                httpRequest.setAuthScheme("NONE");
            }
            StreamRequestTask task = new StreamRequestTask(httpRequest, streamResponseEvents, properties.getLogger());
            streamingResult.execute(task);
            // The error is read after execute returns. The set is closed before the rethrow
            // because the caller never receives it.
            Exception ex = streamingResult.getError();
            if (ex != null) {
                streamingResult.close();
                throw ex;
            }
            results = streamingResult;
        } else {
            MetadataResultSet metadataResult = new MetadataResultSet(properties);
            JsonResponseParser responseEvents = new JsonResponseParser(metadataResult);
            try {
                sendWithRetry(url, connProperties, responseEvents, properties);
            } catch (Exception ex) {
                // An error recorded by the metadata set is thrown in place of the caught
                // exception, so the caller sees what the parser recorded.
                if (metadataResult.getError() != null) throw metadataResult.getError();
                throw ex;
            }

            results = metadataResult;
        }
        return results;
    }

    /**
     * Sends the request with the given parameter as the request body.
     */
    public static ApiResponse executeRequestWithParam(String url, String param, ConnectionSettings2 properties) throws Exception {
        // Follows the same flow as executeRequest, except that param travels with the request.
        // Stream mode hands it to a NamedStreamRequestTask, and the other mode posts it as the
        // body through sendWithRetryAndParam.
        ConnectionProperties7 connProperties = ConnectionPropertiesFactory.create();
        ConnectionDefaults.apply(connProperties, properties);
        applyAuthentication(properties, connProperties);

        ApiResponse results = null;

        if (properties.getBoolean("UseStreamMode", true)) {
            StreamingResultSet streamingResult = new StreamingResultSet(properties);
            JsonResponseParser streamResponseEvents = new JsonResponseParser(streamingResult);

            HttpRequest httpRequest = new HttpRequest(connProperties, properties.getLogger());
            httpRequest.setContentType("application/json; charset=utf-8");
            httpRequest.setUrl(url);
            if (StringUtil.isNullOrEmpty(httpRequest.getUserAgent())) {
                httpRequest.setUserAgent(product);
            }
            if (!StringUtil.isNullOrEmpty(connProperties.get("token"))) {
                httpRequest.setAuthorization("bearer " + connProperties.get("token"));
            } else if (StringUtil.isNullOrEmpty(connProperties.get("user"))) {
                httpRequest.setAuthScheme("NONE");
            }
            NamedStreamRequestTask task = new NamedStreamRequestTask(param, httpRequest, streamResponseEvents, properties.getLogger());
            streamingResult.execute(task);
            Exception ex = streamingResult.getError();
            if (ex != null) {
                streamingResult.close();
                throw ex;
            }
            results = streamingResult;
        } else {
            MetadataResultSet metadataResult = new MetadataResultSet(properties);
            JsonResponseParser responseEvents = new JsonResponseParser(metadataResult);
            try {
                sendWithRetryAndParam(url, param, connProperties, responseEvents, properties);
            } catch (Exception ex) {
                if (metadataResult.getError() != null) throw metadataResult.getError();
                throw ex;
            }

            results = metadataResult;
        }
        return results;
    }

    /**
     * Sends the request and returns the response as a string.
     */
    public static String fetchJson(String urlPath, String param, ConnectionSettings2 prop) throws ApiException
    {
        // Uses no result set and no stream mode: JsonClient reads the whole reply and returns it
        // as text. Authentication and headers are set up exactly as in the other request methods.
        ConnectionProperties7 properties = ConnectionPropertiesFactory.create();
        ConnectionDefaults.apply(properties, prop);
        applyAuthentication(prop, properties);

        HttpRequest httpRequest = new HttpRequest(properties, prop.getLogger());
        httpRequest.setContentType("application/json; charset=utf-8");
        httpRequest.setUrl(urlPath);
        if(StringUtil.isNullOrEmpty(httpRequest.getUserAgent())) {
            httpRequest.setUserAgent(product);
        }
        if(!StringUtil.isNullOrEmpty(properties.get("token"))) {
            httpRequest.setAuthorization("bearer " + properties.get("token"));
        } else if(StringUtil.isNullOrEmpty(properties.get("user"))) {
            httpRequest.setAuthScheme("NONE");
        }

        HttpCall httpCall = new HttpCall(httpRequest);
        // A null or empty param leaves the call without a body.
        if(!StringUtil.isNullOrEmpty(param))
            httpCall.setBody(param);

        JsonClient jsonClient = new JsonClient();
        return jsonClient.readResponse(httpCall);
    }

    /**
     * Sends one POST with param as the body and has no loop of its own. On a throttled failure it
     * attaches the server's delay to the exception, so the caller can decide when to try again.
     * The exception is always rethrown.
     */
    private static void sendWithRetryAndParam(String url, String param, ConnectionProperties7 properties, JsonResponseParser responseEvents, ConnectionConfig config) throws ApiException {
        HttpRequest httpRequest = new HttpRequest(properties, config.getLogger());
        httpRequest.setContentType("application/json; charset=utf-8");
        httpRequest.setUrl(url);
        if(StringUtil.isNullOrEmpty(httpRequest.getUserAgent())) {
            httpRequest.setUserAgent(product);
        }
        if (!StringUtil.isNullOrEmpty(properties.get("token"))) {
            httpRequest.setAuthorization("bearer " + properties.get("token"));
        } else if(StringUtil.isNullOrEmpty(properties.get("user"))) {
            httpRequest.setAuthScheme("NONE");
        }

        // The callback feeds the reply to the parser, which fills the result set passed in by the
        // caller.
        ResponseCallback callback = new ResponseCallback(responseEvents, config.getLogger());

        HttpCall httpCall = new HttpCall(httpRequest);
        httpCall.setBody(param);
        httpCall.setCallback(callback);

        try {
            httpCall.executePost();
        } catch (ApiException ex) {
            if (ErrorUtil.isThrottled(ex)) {
                // The header is looked up under the lower-case name retry-after.
                Map headers = httpCall.getResponseHeaders();
                String retryAfter = (String) headers.get("retry-after");
                int retryInMilis = -1;

                if (!StringUtil.isNullOrEmpty(retryAfter)) {
                    try {
                        // Retry-After is read as whole seconds and turned into milliseconds: "30"
                        // gives 30000. Values above 2147483 seconds overflow int in the
                        // multiplication.
                        retryInMilis = Integer.parseInt(retryAfter) * 1000;
                    } catch (Exception convertEx) {}

                    // An unparsable value still stores -1 here. Only a missing or empty header
                    // stores nothing.
                    ErrorUtil.setRetryAfter(ex, retryInMilis);
                }
            }
            throw ex;
        }
    }

    /**
     * The GET counterpart of sendWithRetryAndParam. It sends no body and handles throttling the
     * same way.
     */
    private static void sendWithRetry(String url, ConnectionProperties7 properties, JsonResponseParser responseEvents, ConnectionConfig config) throws ApiException {
        HttpRequest httpRequest = new HttpRequest(properties, config.getLogger());
        httpRequest.setContentType("application/json; charset=utf-8");
        httpRequest.setUrl(url);
        if(StringUtil.isNullOrEmpty(httpRequest.getUserAgent())) {
            httpRequest.setUserAgent(product);
        }
        if (!StringUtil.isNullOrEmpty(properties.get("token"))) {
            httpRequest.setAuthorization("bearer " + properties.get("token"));
        } else if(StringUtil.isNullOrEmpty(properties.get("user"))) {
            httpRequest.setAuthScheme("NONE");
        }

        ResponseCallback callback = new ResponseCallback(responseEvents, config.getLogger());

        HttpCall httpCall = new HttpCall(httpRequest);
        httpCall.setCallback(callback);

        try {
            httpCall.executeGet();
        } catch (ApiException ex) {
            if (ErrorUtil.isThrottled(ex)) {
                Map headers = httpCall.getResponseHeaders();
                // Same conversion as the POST version: seconds times 1000, with -1 kept when
                // parsing fails.
                String retryAfter = (String) headers.get("retry-after");
                int retryInMilis = -1;

                if (!StringUtil.isNullOrEmpty(retryAfter)) {
                    try {
                        retryInMilis = Integer.parseInt(retryAfter) * 1000;
                    } catch (Exception convertEx) {
                    }

                    ErrorUtil.setRetryAfter(ex, retryInMilis);
                }
            }
            // The exception is always rethrown; this method only decorates it.
            throw ex;
        }
    }

    /**
     * Appends a path to a url.
     * @param pathValue the path
     * @return the modified url
     */
    public static String joinUrl(String url, String pathValue) throws ApiException {
        // Adds a slash only when url lacks a trailing one, so "a/b" + "c" and "a/b/" + "c" both
        // give "a/b/c". A leading slash in pathValue is kept as is. An empty url makes charAt(-1)
        // throw.
        StringBuilder sb = new StringBuilder(url);

        if(sb.charAt(sb.length() - 1) != '/')
            sb.append("/");

        sb.append(pathValue);
        return sb.toString();
    }

    /**
     * The caller tracks whether this is the first parameter, which picks "?" or "&". Only the
     * value is URL-encoded; the name is appended as given.
     */
    public static String appendQueryParam(String url, String parameterName, String parameterValue, boolean isFirst) {
        StringBuilder sb = new StringBuilder(url);
        if(isFirst) {
            sb.append("?");
        } else {
            sb.append("&");
        }

        sb.append(parameterName).append("=").append(StringUtil.urlEncode(parameterValue));
        return sb.toString();
    }

    /**
     * Creates the formatted parameters based on the provided parameters list
     */
    public static String formatParameters(ParameterList paramList) {
        // Joins the formatted parameters with a comma and newline and adds no surrounding braces.
        // A null or empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        if(paramList != null) {
            for (int i = 0; i < paramList.size(); i++) {
                if(i != 0)
                    sb.append(",\n");

                Parameter param = paramList.get(i);
                sb.append(formatParameter(param));
            }
        }
        return sb.toString();
    }

    private static String formatParameter(Parameter param) {
        String name = param.getName();
        // A leading '@' is added only when missing, so "id" and "@id" both become "@id". A null or
        // empty name is left as is.
        if(!StringUtil.isNullOrEmpty(name) && name.charAt(0) != '@')
            name = "@" + name;

        String pattern;
        if(RecordLoader.isSupportedType(param.getDataType()) || param.getValue() == null) {
            // The single quotes escape the braces for StringUtil.format. Supported types write the
            // value bare, as a JSON literal, and so does a null; all others put it in quotes.
            pattern = "\"{0}\": '{' \"dataType\": {1}, \"value\": {2} '}'";
            String rawValue = StringUtil.escape(param.getValue(), false);
            return StringUtil.format(pattern, new String[]{name, RecordLoader.toTypeCodeString(param.getDataType()), rawValue}, false);
        } else {
            // Other types get the escaped value wrapped in double quotes, so it reads as a JSON
            // string.
            pattern = "\"{0}\": '{' \"dataType\": {1}, \"value\": \"{2}\" '}'";
            String rawValue = StringUtil.escape(param.getValue(), false);
            return StringUtil.format(pattern, new String[]{name, RecordLoader.toTypeCodeString(param.getDataType()), rawValue}, false);
        }
    }

    /**
     * Like formatParameters, but the output is indented over several lines and adds a direction
     * field. Unlike it, a null list throws when size() is called.
     */
    public static String formatParametersDetailed(ParameterList paramList) {
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<paramList.size();i++) {
            if(i != 0)
                sb.append(",\n");

            Parameter param = paramList.get(i);
            sb.append(formatParameterDetailed(param));
        }
        return sb.toString();
    }

    private static String formatParameterDetailed(Parameter param) {
        String name = param.getName();
        if(!StringUtil.isNullOrEmpty(name) && name.charAt(0) != '@')
            name = "@" + name;

        String rawValue = null;
        // Direction 1 puts a sample value for the type in place of the parameter's own value, e.g.
        // "-1" for numeric types.
        if(param.getDirection() == 1) {
            rawValue = getSampleValue(param.getDataType());
            rawValue = StringUtil.escape(rawValue, false);
        } else {
            rawValue = StringUtil.escape(param.getValue(), false);
        }

        String pattern;
        // The null test here checks rawValue, the sampled or escaped value, rather than the
        // parameter's own value.
        if(RecordLoader.isSupportedType(param.getDataType()) || rawValue == null) {
            pattern = "\"{0}\": '{'\n" +
                    "      \"dataType\": {1},\n" +
                    "      \"direction\": {2},\n" +
                    "      \"value\": {3}\n" +
                    "    '}'";
            return StringUtil.format(pattern, new String[]{name, RecordLoader.toTypeCodeString(param.getDataType()),RecordLoader.toDirectionString(param.getDirection()), rawValue},false);
        } else {
            pattern = "\"{0}\": '{'\n" +
                    "      \"dataType\": {1},\n" +
                    "      \"direction\": {2},\n" +
                    "      \"value\": \"{3}\"\n" +
                    "    '}'";
            return StringUtil.format(pattern, new String[]{name, RecordLoader.toTypeCodeString(param.getDataType()),RecordLoader.toDirectionString(param.getDirection()),rawValue},false);
        }
    }

    /**
     * A table reference returns the statement's resolution and a procedure reference returns its
     * own. Otherwise the table name is parsed from the raw SQL. If parsing throws, a resolution is
     * built from the whole SQL text instead.
     */
    public static QueryResolution resolveTarget(ParsedQuery parsedQuery) {
       if(parsedQuery.getTableReference() != null) {
            return parsedQuery.getStatement().getResolution();
        } else if(parsedQuery.getProcedureReference() != null) {
            return parsedQuery.getProcedureReference().getResolution();
        }

        QueryResolution res = null;
        String sql = parsedQuery.getSql();
        try {
           res = TableNameParser.parse(new TableNameInput(sql));
        } catch(Exception ex) {
           res = QueryResolution.builderFor(sql).build();
        }

        // Only catalog, schema and table go into the returned resolution. This step applies only
        // to the parsed or fallback path.
        res = QueryResolution.builder(res.getCatalog(), res.getSchema(), res.getTable()).build();
        return res;
    }

    /**
     * Parameters collected from the query are added only when params has no parameter of the same
     * name, ignoring case, so values passed in explicitly win. With null or empty params the
     * collected list is returned and params is untouched. Otherwise params itself is changed and
     * returned.
     */
    public static ParameterList mergeParameters(ParameterList params, ParsedQuery parsedQuery, QueryResolution target, ConnectionSettings2 properties) throws Exception {
        ParameterList collectedParams = collectParameters(parsedQuery, target, properties);
        if(params == null || params.size() == 0)
            return collectedParams;

        for (int i=0;i<collectedParams.size();i++) {
            Parameter parameter = collectedParams.get(i);
            if(!containsParameter(params, parameter))
                params.add(parameter);
        }
        return params;
    }

    private static boolean containsParameter(ParameterList params, Parameter paramToCheck) {
        String name1 = paramToCheck.getName();
        for (int i=0;i<params.size();i++) {
            Parameter param = params.get(i);
            String name2 = param.getName();
            if(StringUtil.equalsIgnoreCase(name2, name1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds parameters from literal values in the statement. A SELECT gives one per column, named
     * after the column. An inline call pairs each argument by position with the procedure's
     * declared parameter, taking its name, direction and type. Any other statement, or none, gives
     * an empty list.
     */
    public static ParameterList collectParameters(ParsedQuery parsedQuery, QueryResolution target, ConnectionSettings2 properties) throws Exception {
        ParameterList parameters = new ParameterList();
        if(parsedQuery.getStatement() != null) {
            if(parsedQuery.getStatement() instanceof SelectStatement) {
                SelectStatement selectStatement = (SelectStatement) parsedQuery.getStatement();
                ColumnList columns = selectStatement.getColumns();

                for (int i=0;i<columns.size();i++) {
                    Column column = (Column) columns.get(i);
                    // Every column expression is expected to hold a literal; its value becomes the
                    // parameter value.
                    parameters.add(new Parameter(column.getName(), column.getExpression().getLiteral().getValue()));
                }
            } else if(parsedQuery.getStatement() instanceof InlineStatement) {
                InlineStatement inlineStatement = (InlineStatement) parsedQuery.getStatement();
                ColumnList arguments = inlineStatement.getArguments();

                if(arguments.size() > 0) {
                    // The declared parameters come from the connection settings, looked up by the
                    // resolved catalog, schema and procedure name.
                    ProcParameter[] declaredParameters = properties.getProcedureParameters(target.getCatalog(), target.getSchema(), target.getTable());
                    // More arguments than declared parameters is rejected. Fewer is allowed, and
                    // the extra declared ones are left out: 3 declared and 2 arguments give 2
                    // parameters.
                    if(declaredParameters.length >= arguments.size()){
                        for (int i=0;i<arguments.size();i++) {
                            ProcParameter procParameter = declaredParameters[i];
                            Parameter parameter = new Parameter(procParameter.getName(), RecordLoader.normalizeDirection(procParameter.getDirection()), procParameter.getDataType(), ((Expression)arguments.get(i)).getLiteral().getValue());
                            parameters.add(parameter);
                        }
                    } else {
                        throw ErrorUtil.toException(new ErrorBuilder.Builder().setCode(0).setMessage("The inline parameters are invalid, there shouldn't be more than " + declaredParameters.length + " parameters." + target.getFullName()).build());
                    }
                }
            }
        }
        return parameters;
    }

    /**
     * An explicit URL setting wins. Otherwise ServerVersion picks the endpoint, compared without
     * case, among LOCAL, DEV, STAGE and PROD. An empty or unknown value gets the same endpoint as
     * PROD.
     */
    public static String getBaseUrl(ConnectionConfig properties) {
        String url = properties.getProperty("URL");
        if(!StringUtil.isNullOrEmpty(url))
            return url;

        String serverVersion = properties.getProperty("ServerVersion");
        if(StringUtil.isNullOrEmpty(serverVersion)) {
            return "https://cloud.vendor.example/api";
        }

        if(StringUtil.equalsIgnoreCase("LOCAL", serverVersion)) {
            return "https://localhost:44351";
        } else if(StringUtil.equalsIgnoreCase("DEV", serverVersion)) {
            return "https://dev.platform.example/api";
        } else if(StringUtil.equalsIgnoreCase("STAGE", serverVersion)) {
            return "https://staging.platform.example/api";
        } else if(StringUtil.equalsIgnoreCase("PROD", serverVersion)) {
            return "https://cloud.vendor.example/api";
        }
        return "https://cloud.vendor.example/api";
    }

    /**
     * Picks a fixed key string by ServerVersion, compared without case. LOCAL and DEV share one,
     * STAGE has its own, and PROD, empty and unknown values share a third.
     */
    public static String getEncryptionKey(String serverVersion) {
        if(StringUtil.isNullOrEmpty(serverVersion)) {
            return "sXU4nPhfXkEJOYXFG2fXu6B+jx1SxAql3vxq77zvc1NaIeCMmgRgQMcd2XGT537i";
        }

        if(StringUtil.equalsIgnoreCase("STAGE" , serverVersion)) {
            return "wkCgx4bNcnlvsi/V9h3EQ0tOfZ5EkjB0RyszKgU0WphaIeCMmgRgQMcd2XGT537i";
        } else if(StringUtil.equalsIgnoreCase("LOCAL" , serverVersion)) {
            return "T7YwUv03L2u/stnhyp6fTvszvTE0fyDoNdFwzbOVGe5aIeCMmgRgQMcd2XGT537i";
        } else if(StringUtil.equalsIgnoreCase("DEV" , serverVersion)) {
            return "T7YwUv03L2u/stnhyp6fTvszvTE0fyDoNdFwzbOVGe5aIeCMmgRgQMcd2XGT537i";
        } else if(StringUtil.equalsIgnoreCase("PROD" , serverVersion)) {
            return "sXU4nPhfXkEJOYXFG2fXu6B+jx1SxAql3vxq77zvc1NaIeCMmgRgQMcd2XGT537i";
        }
        return "sXU4nPhfXkEJOYXFG2fXu6B+jx1SxAql3vxq77zvc1NaIeCMmgRgQMcd2XGT537i";
    }

    /**
     * Grouped the same way as getEncryptionKey: LOCAL with DEV, STAGE alone, and PROD with empty
     * and unknown values.
     */
    public static String getSecondaryKey(String serverVersion) {
        if(StringUtil.isNullOrEmpty(serverVersion)) {
            return "WLdy5OMuJCpMnlc6cdX7PNQx9hX/+gCEc4Hh9LnsW3T7VL2bwh9SyFP9y5n8vxl7S8rTB98ETv4ucYumgl6R41oh4IyaBGBAxx3ZcZPnfuI=";
        }

        if(StringUtil.equalsIgnoreCase("STAGE" , serverVersion)) {
            return "6FQaf3wIUUseXyhk/kJVYkk9YHNxsBnmHoZWDd9JYEmccANbs/u6rBhwMoYUNfFQ9okOP/4bSuC99hylvd9Moloh4IyaBGBAxx3ZcZPnfuI=";
        } else if(StringUtil.equalsIgnoreCase("LOCAL" , serverVersion)) {
            return "iid5GFQXmyjBT5nNFwuIHhyLH6Whtg3Sm5jqHDxdEBAZ3BQKTBVPLdWfDRT4xXYbBVMEgPRnvwondAsHlpJ0AFoh4IyaBGBAxx3ZcZPnfuI=";
        } else if(StringUtil.equalsIgnoreCase("DEV" , serverVersion)) {
            return "iid5GFQXmyjBT5nNFwuIHhyLH6Whtg3Sm5jqHDxdEBAZ3BQKTBVPLdWfDRT4xXYbBVMEgPRnvwondAsHlpJ0AFoh4IyaBGBAxx3ZcZPnfuI=";
        } else if(StringUtil.equalsIgnoreCase("PROD" , serverVersion)) {
            return "WLdy5OMuJCpMnlc6cdX7PNQx9hX/+gCEc4Hh9LnsW3T7VL2bwh9SyFP9y5n8vxl7S8rTB98ETv4ucYumgl6R41oh4IyaBGBAxx3ZcZPnfuI=";
        }
        return "WLdy5OMuJCpMnlc6cdX7PNQx9hX/+gCEc4Hh9LnsW3T7VL2bwh9SyFP9y5n8vxl7S8rTB98ETv4ucYumgl6R41oh4IyaBGBAxx3ZcZPnfuI=";
    }

    /**
     * LOCAL and DEV share one authorize endpoint and STAGE has its own. PROD, empty and unknown
     * values share the default.
     */
    public static String getAuthorizeUrl(String serverVersion) {
        if(StringUtil.isNullOrEmpty(serverVersion)) {
            return "https://login.vendor.example/authorize";
        }

        if(StringUtil.equalsIgnoreCase("STAGE" , serverVersion)) {
            return "https://auth-staging.vendor.example/authorize";
        } else if(StringUtil.equalsIgnoreCase("LOCAL" , serverVersion)) {
            return "https://auth-dev.vendor.example/authorize";
        } else if(StringUtil.equalsIgnoreCase("DEV" , serverVersion)) {
            return "https://auth-dev.vendor.example/authorize";
        } else if(StringUtil.equalsIgnoreCase("PROD" , serverVersion)) {
            return "https://login.vendor.example/authorize";
        }
        return "https://login.vendor.example/authorize";
    }

    /**
     * The token endpoint follows the same grouping as getAuthorizeUrl.
     */
    public static String getTokenUrl(String serverVersion) {
        if(StringUtil.isNullOrEmpty(serverVersion)) {
            return "https://login.vendor.example/oauth/token";
        }

        if(StringUtil.equalsIgnoreCase("STAGE" , serverVersion)) {
            return "https://auth-staging.vendor.example/oauth/token";
        } else if(StringUtil.equalsIgnoreCase("LOCAL" , serverVersion)) {
            return "https://auth-dev.vendor.example/oauth/token";
        } else if(StringUtil.equalsIgnoreCase("DEV" , serverVersion)) {
            return "https://auth-dev.vendor.example/oauth/token";
        } else if(StringUtil.equalsIgnoreCase("PROD" , serverVersion)) {
            return "https://login.vendor.example/oauth/token";
        }
        return "https://login.vendor.example/oauth/token";
    }

    /**
     * The WorkSpace setting is the default. A user value with two '@' overrides it with everything
     * after the second one, so "x@y@ws" gives "ws". With one '@' or none, the setting stands.
     * getUserName keeps the part before that same '@'.
     */
    public static String resolveWorkSpace(ConnectionSettings2 properties) {
        String workSpace = null;
        if(!StringUtil.isNullOrEmpty(properties.getProperty("WorkSpace"))) {
            workSpace = properties.getProperty("WorkSpace");
        }

        // A workspace may follow the user after a second '@'
        String userId = properties.getProperty("user");
        if(!StringUtil.isNullOrEmpty(userId)) {
            int i1 = userId.indexOf('@');
            if(i1 > -1) {
                int i2 = userId.indexOf('@', i1 + 1);
                if(i2 > -1) {
                    userId = userId.substring(i2 + 1);
                    workSpace = userId;
                }
            }
        }
        return workSpace;
    }

    /**
     * Adds the client header first, then branches on authscheme compared without case. Basic
     * stores user and password, OAuth goes through OAuthHelper, and ClientJWT stores a token. Any
     * other value throws.
     */
    private static void applyAuthentication(ConnectionSettings2 properties, ConnectionProperties7 connProperties) throws ApiException {
        applyConnectClientHeader(connProperties, properties);

        String authenticationScheme = properties.getProperty("authscheme");
        if(StringUtil.equalsIgnoreCase("basic", authenticationScheme)) {
            String userId = getUserName(properties);
            String password = properties.getProperty("password");

            // With both user and password present, they are stored as user and password. Otherwise
            // an empty password always throws. A password given without a user is sent as an
            // auth-token header instead.
            if(StringUtil.isNullOrEmpty(userId) || StringUtil.isNullOrEmpty(password)) {
                if (!StringUtil.isNullOrEmpty(userId)) {
                    throw ErrorUtil.toException(new ErrorBuilder.Builder().setCode(0).setMessage("The Password needs to be specified!").build());
                } else if (StringUtil.isNullOrEmpty(password)) {
                    throw ErrorUtil.toException(new ErrorBuilder.Builder().setCode(0).setMessage("The Password needs to be specified!").build());
                }
                setHeader(connProperties , "x-cdata-authtoken", password);
            } else {
                connProperties.set("user", userId);
                connProperties.set("password", password);
            }
        } else if(StringUtil.equalsIgnoreCase("oauth", authenticationScheme)) {
            // OAuthHelper receives two empty strings and a fixed local callback address.
            OAuthHelper.authorize(properties, connProperties, "", "", "http://localhost:33333");
        } else if(StringUtil.equalsIgnoreCase("ClientJWT", authenticationScheme)) {
            applyClientJwt(properties, connProperties);
        } else {
            // The message lists only OAuth and Basic, although ClientJWT is accepted above.
            throw ErrorUtil.toException(new ErrorBuilder.Builder().setCode(0).setMessage("The AuthScheme '" + authenticationScheme + "' is not supported! The possible values are 'OAuth' and 'Basic'.").build());
        }
    }

    /**
     * Adds the header only when the ConnectClient setting is non-empty.
     */
    private static void applyConnectClientHeader(ConnectionProperties7 connProperties, HeaderSource headerSource) throws ApiException {
        String connectClient = headerSource.getProperty("ConnectClient");
        if(!StringUtil.isNullOrEmpty(connectClient)) {
            setHeader(connProperties, "Connect-Cloud-Client", connectClient);
        }
    }

    /**
     * Each call adds a header: ConnectionProperties7 reads a name ending in '#' as the next item of
     * a list, so the headers set before are kept.
     */
    private static void setHeader(ConnectionProperties7 connProperties, String key, String value) throws ApiException {
        // The name and value are set as a pair, name first, so the nth name lines up with the nth
        // value.
        connProperties.set("header:name#", key);
        connProperties.set("header:value#", value);
    }

    /**
     * Mirrors resolveWorkSpace: "x@y@ws" gives "x@y". A user with one '@' or none, or a null user,
     * is returned unchanged.
     */
    private static String getUserName(ConnectionSettings2 prop) {
        // Drops a workspace that follows a second '@'
        String userId = prop.getProperty("user");
        String ret = userId;
        if(!StringUtil.isNullOrEmpty(userId)) {
            int i1 = userId.indexOf('@');
            if(i1 > -1) {
                int i2 = userId.indexOf('@', i1 + 1);
                if(i2 > -1) {
                    userId = userId.substring(0, i2);
                    ret = userId;
                }
            }
        }
        return ret;
    }

    /**
     * Reuses the token kept under ClientJWTToken in the connection cache, and creates and signs a
     * new one only when none is cached or the cached one has expired. The validity is given in
     * seconds and stored in milliseconds. The token ends up in the token property, which the
     * request methods send as a bearer header.
     */
    private static void applyClientJwt(ConnectionSettings2 properties, ConnectionProperties7 connProperties) throws ApiException {
        JwtToken jwtToken;
        CacheItem item = properties.getCache().get("ClientJWTToken");
        String serverToken = null;
        // Defaults to 3600 seconds, which becomes 3600000 ms in the JwtToken.
        int validityTime = 60 * 60;
        validityTime = properties.getInt("ClientJWTValidityTime", validityTime);

        if(item == null) {
            serverToken = createClientJwt(properties, connProperties, validityTime);

            jwtToken = new JwtToken(serverToken, System.currentTimeMillis(), validityTime * 1000);
            properties.getCache().put("ClientJWTToken", jwtToken);
        } else {
            // The cast assumes that whatever is cached under this key is a JwtToken.
            jwtToken = (JwtToken)item;
            if(jwtToken.isExpired()) {
                serverToken = createClientJwt(properties, connProperties, validityTime);

                jwtToken = new JwtToken(serverToken, System.currentTimeMillis(), validityTime * 1000);
                properties.getCache().put("ClientJWTToken", jwtToken);
            }
        }

        connProperties.set("token", jwtToken.getToken());
    }

    /**
     * Builds the JWT from the ClientJWT certificate, certificate type, password, issuer and
     * subject settings. It adds an audience of "*" and an extra tokenType claim, signs with
     * RSA-SHA256, and returns the signed string.
     */
    private static String createClientJwt(ConnectionSettings2 properties, ConnectionProperties7 connProperties, int validityTime) throws ApiException {
        JwtBuilder jwtBuilder = JwtBuilder.create(connProperties);
        jwtBuilder.setCert(properties.getProperty("ClientJWTCert"));
        jwtBuilder.setCertType(properties.getProperty("ClientJWTCertType"));
        jwtBuilder.setCertPassword(properties.getProperty("ClientJWTCertPassword"));

        jwtBuilder.setIssuer(properties.getProperty("ClientJWTIssuer"));
        jwtBuilder.setSubject(properties.getProperty("ClientJWTSubject"));
        jwtBuilder.setValidityTime(validityTime);

        jwtBuilder.setAudience("*");
        jwtBuilder.getClaims().put("tokenType", "powered-by");
        jwtBuilder.setSigningAlgorithm("RSA-SHA256");
        return JwtSigner.sign(jwtBuilder);
    }

    /**
     * Gives formatParameterDetailed a placeholder literal for each SQL type: "-1" for integer and
     * decimal types, fixed timestamp, date and time strings, "true" and "a". Any other type gets
     * an empty string, so the result is never null.
     */
    private static String getSampleValue(int type) {
        if(IntValidator.isIntegerType(type) || IntValidator.isDecimalType(type)) {
            return "-1";
        } else if(type == Types.TIMESTAMP) {
            return "2017-06-15T01:01:01.000Z";
        } else if(type == Types.DATE) {
            return "2017-06-15";
        } else if(type == Types.TIME) {
            return "01:01:01";
        } else if(type == Types.BOOLEAN) {
            return "true";
        } else if(type == Types.CHAR) {
            return "a";
        }
        return "";
    }

}
