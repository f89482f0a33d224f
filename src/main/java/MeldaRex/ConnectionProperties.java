/*
 * Supplies a fixed catalogue of connection settings as one flat String array that is built on the
 * first request and reused after that. Each setting takes 19 consecutive entries, so row k starts
 * at index 19*k and slot s of that row sits at 19*k+s. The one shared instance keeps the array in
 * a private field. getProperties fills that field once and then returns it on later calls. No
 * values are computed; every entry is a string literal, including the numbers and the true/false
 * words.
 */
package MeldaRex;

/**
 * The class is package-private, so only code in this package can name it, and it meets
 * PropertyProvider by exposing the table through getProperties. Slots 0 to 9 of each row, as the
 * data shows them: 0 holds the name (AuthScheme); 1 a spaced form (Auth Scheme); 2 a type word
 * (String, int or boolean); 3 the default text, which may be empty; 4 comma-separated choices
 * (Basic,OAuth,ClientJWT) or empty; 5 a description or empty; 6 and 8 the words true or false; 7 a
 * group label (Authentication, OAuth, Caching, Proxy) or empty; 9 SENSITIVE, PASSWORD or empty.
 */
class ConnectionProperties implements PropertyProvider {
    /**
     * The shared object is created when the class initialises. Because the table is cached per
     * instance, reading it through this field means the array is built at most once for all
     * callers that use it. Any instance made with the default constructor would build and cache
     * its own separate copy on its first getProperties call.
     */
    public static ConnectionProperties INSTANCE = new ConnectionProperties();

    /**
     * This stays null until the first getProperties call and is assigned only inside that method,
     * so null means the table has not been built yet. After it is assigned, the same array
     * reference is kept and handed out on every later read.
     */
    private String[] properties;

    /**
     * The result is the cached array if one exists; otherwise the literal table is built, stored
     * in the field and returned. The caller gets the stored array itself rather than a copy. Any
     * write into it, such as setting index 3 of the first row to another default, would be seen by
     * every later caller on this instance. Readers must step in strides of 19 and never assume a
     * fixed total, because the length comes only from how many rows the literal lists.
     */
    @Override
    public String[] getProperties() {
        // This null check is what makes construction happen once. The first call finds the field
        // null and falls through to build the array. Each later call returns here, so the large
        // literal is not allocated again.
        if (this.properties != null) {
            // Returning the field directly keeps every caller on the same array object that was
            // built on the first call.
            return this.properties;
        }
        // Slots 10 to 18 of each row: 10 and 11 hold numeric text or are empty. Slot 11 tends to
        // repeat across rows in the same group, such as 40 on the Caching rows. Slot 12 holds a
        // condition of the form Key=v1,v2 (AuthScheme=ClientJWT) or is empty. Slot 13 is true on
        // the two token rows. Slot 14 holds space-separated tag words such as MULTILINE or
        // FILESELECTOR. Slot 15 repeats the name. Slot 16 is RequiredBasic, UnrequiredBasic or
        // empty. Slot 17 is empty. Slot 18 is false on the token rows.
        this.properties = new String[]{
                "AuthScheme", "Auth Scheme", "String", "OAuth", "Basic,OAuth,ClientJWT", "The authentication scheme used. Accepted entries are Basic, OAuth and ClientJWT.", "true", "Authentication", "true", "", "1", "1", "", "", "", "AuthScheme", "RequiredBasic", "", "",
                "CallbackURL", "Callback URL", "String", "", "", "Identifies the URL users return to after authenticating to Acmesoft Connect via OAuth (Custom OAuth applications only).", "false", "OAuth", "true", "", "15", "10", "AuthScheme=OAuth,OAuth2,AzureAD", "", "", "CallbackURL", "", "", "",
                "ClientJWTCert", "Client JWT Cert", "String", "", "", "The JWT Certificate store.", "false", "JWT OAuth", "true", "SENSITIVE", "1", "11", "AuthScheme=ClientJWT", "", "MULTILINE UNREQUIREDJITTERBIT", "ClientJWTCert", "RequiredBasic", "", "",
                "ClientJWTCertPassword", "Client JWT Cert Password", "String", "", "", "The password for the Client JWT certificate.", "false", "JWT OAuth", "true", "PASSWORD", "3", "11", "AuthScheme=ClientJWT", "", "", "ClientJWTCertPassword", "UnrequiredBasic", "", "",
                "ClientJWTCertType", "Client JWT Cert Type", "String", "USER", "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB", "The type of key store containing the JWT Certificate.", "false", "JWT OAuth", "true", "", "2", "11", "AuthScheme=ClientJWT", "", "UNREQUIREDJITTERBIT", "ClientJWTCertType", "RequiredBasic", "", "",
                "ClientJWTIssuer", "Client JWT Issuer", "String", "", "", "A string representing the OEM's account id.", "false", "JWT OAuth", "true", "", "5", "11", "AuthScheme=ClientJWT", "", "", "ClientJWTIssuer", "RequiredBasic", "", "",
                "ClientJWTSubject", "Client JWT Subject", "String", "", "", "A string representing the OEM's customer's account id.", "false", "JWT OAuth", "true", "", "6", "11", "AuthScheme=ClientJWT", "", "", "ClientJWTSubject", "UnrequiredBasic", "", "",
                "ClientJWTValidityTime", "Client JWT Validity Time", "int", "3600", "", "How long the JWT should remain valid, in seconds.", "false", "JWT OAuth", "true", "", "", "11", "", "", "", "ClientJWTValidityTime", "", "", "",
                "ConnectClient", "Connect Client", "String", "", "", "The name of the client connecting to Connect Cloud. Optional.", "false", "", "true", "", "", "99", "", "", "", "ConnectClient", "", "", "",
                "DefaultCatalog", "Default Catalog", "String", "", "", "The default catalog.", "false", "", "true", "", "", "", "", "", "", "DefaultCatalog", "UnrequiredBasic", "", "",
                "DefaultSchema", "Default Schema", "String", "", "", "The default schema.", "false", "", "true", "", "", "", "", "", "", "DefaultSchema", "", "", "",
                "InitiateOAuth", "Initiate OAuth", "String", "GETANDREFRESH", "OFF,REFRESH,GETANDREFRESH", "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.", "false", "OAuth", "true", "", "1", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "", "CISAUTHCAT", "InitiateOAuth", "", "", "",
                "MaxRows", "Max Rows", "int", "-1", "", "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.", "false", "", "true", "", "", "99", "", "", "", "MaxRows", "", "", "",
                "MaxRowsTimeout", "Max Rows Timeout", "int", "30", "", "Specify the the max timeout of every batch in the Steam mode, the default value is 30 seconds;.", "false", "", "true", "", "", "", "", "", "", "MaxRowsTimeout", "", "", "",
                "OAuthAccessToken", "OAuth Access Token", "String", "", "", "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.", "false", "OAuth", "true", "SENSITIVE", "5", "10", "InitiateOAuth=REFRESH,OFF", "true", "OAUTHREQ UNREQUIREDJITTERBIT   CISAUTHCAT", "OAuthAccessToken", "", "", "false",
                "OAuthRefreshToken", "OAuth Refresh Token", "String", "", "", "Specifies the OAuth refresh token used to request a new access token after the original has expired.", "false", "OAuth", "true", "SENSITIVE", "36", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "true", "UNREQUIREDJITTERBIT CISAUTHCAT", "OAuthRefreshToken", "", "", "false",
                "OAuthSettingsLocation", "OAuth Settings Location", "String", "%APPDATA%\\Acmesoft\\Connect Data Provider\\OAuthSettings.txt", "", "Specifies the location of the settings file where OAuth values are saved.", "false", "OAuth", "true", "", "10", "10", "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "", "CISAUTHCAT FILESELECTOR", "OAuthSettingsLocation", "", "", "",
                "Other", "Other", "String", "", "", "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.", "false", "", "true", "", "", "99", "", "", "", "Other", "", "", "",
                "Password", "Password", "String", "", "", "The Password of the Acmesoft Connect Account.", "false", "Authentication", "true", "PASSWORD", "3", "1", "AuthScheme=Basic", "", "", "Password", "RequiredBasic", "", "",
                "PseudoColumns", "Pseudo Columns", "String", "", "", "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.", "false", "", "true", "", "", "99", "", "", "", "PseudoColumns", "", "", "",
                "QueryPassthrough", "Query Passthrough", "boolean", "True", "", "This option passes the query to the Acmesoft Connect server as is.", "false", "", "true", "", "", "99", "", "", "", "QueryPassthrough", "", "", "",
                "SSLServerCert", "SSL Server Cert", "String", "", "", "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.", "false", "SSL", "true", "SENSITIVE", "11", "20", "", "", "MULTILINE", "SSLServerCert", "", "", "",
                "StreamMaxRows", "Stream Max Rows", "int", "5000", "", "Specify the the row size of every batch in the Steam mode, the default value is 5000;.", "false", "", "true", "", "", "", "", "", "", "StreamMaxRows", "", "", "",
                "Timeout", "Timeout", "int", "60", "", "The query timeout.", "false", "", "true", "", "", "", "", "", "", "Timeout", "", "", "",
                "URL", "URL", "String", "", "", "The URL of the Acmesoft Connect on-premise Server.", "false", "", "true", "", "", "", "", "", "", "URL", "", "", "",
                "User", "User", "String", "", "", "The user name of the Acmesoft Connect Account.", "false", "Authentication", "true", "", "2", "1", "AuthScheme=Basic", "", "", "User", "RequiredBasic", "", "",
                "UseStreamMode", "Use Stream Mode", "boolean", "true", "", "Specify whether or not use the Stream mode when executing queries, it's enabled by default.", "false", "", "true", "", "", "", "", "", "", "UseStreamMode", "", "", "",
                "Workspace", "Workspace", "String", "", "", "Specify the workspace to connect with.", "false", "", "true", "", "", "", "", "", "", "Workspace", "UnrequiredBasic", "", "",
                "AutoCache", "Auto Cache", "boolean", "False", "", "", "false", "Caching", "false", "", "1", "40", "", "", "", "AutoCache", "", "", "",
                "CacheConnection", "Cache Connection", "String", "", "", "", "false", "Caching", "false", "", "5", "40", "", "", "", "CacheConnection", "", "", "",
                "CacheDriver", "Cache Driver", "String", "", "", "", "false", "Caching", "false", "", "3", "40", "", "", "", "CacheDriver", "", "", "",
                "CacheLocation", "Cache Location", "String", "%APPDATA%\\Acmesoft\\Connect Data Provider", "", "", "false", "Caching", "false", "", "10", "40", "", "", "FOLDERSELECTOR", "CacheLocation", "", "", "",
                "CacheMetadata", "Cache Metadata", "boolean", "False", "", "", "false", "Caching", "false", "", "20", "40", "", "", "", "CacheMetadata", "", "", "",
                "CacheTolerance", "Cache Tolerance", "int", "600", "", "", "false", "Caching", "false", "", "15", "40", "", "", "", "CacheTolerance", "", "", "",
                "ConnectOnOpen", "Connect On Open", "boolean", "False", "", "", "false", "", "false", "", "", "99", "", "", "", "ConnectOnOpen", "", "", "",
                "FirewallPassword", "Firewall Password", "String", "", "", "", "false", "Firewall", "false", "PASSWORD", "5", "25", "", "", "", "FirewallPassword", "", "", "",
                "FirewallPort", "Firewall Port", "int", "0", "", "", "false", "Firewall", "false", "", "3", "25", "", "", "", "FirewallPort", "", "", "",
                "FirewallServer", "Firewall Server", "String", "", "", "", "false", "Firewall", "false", "", "2", "25", "", "", "", "FirewallServer", "", "", "",
                "FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", "", "false", "Firewall", "false", "", "1", "25", "", "", "", "FirewallType", "", "", "",
                "FirewallUser", "Firewall User", "String", "", "", "", "false", "Firewall", "false", "", "4", "25", "", "", "", "FirewallUser", "", "", "",
                "Logfile", "Logfile", "String", "", "", "", "false", "Logging", "false", "", "1", "30", "", "", "FILESELECTOR", "Logfile", "", "", "",
                "LogModules", "Log Modules", "String", "", "", "", "false", "Logging", "false", "", "6", "30", "", "", "", "LogModules", "", "", "",
                "MaxLogFileCount", "Max Log File Count", "int", "-1", "", "", "false", "Logging", "false", "", "11", "30", "", "", "", "MaxLogFileCount", "", "", "",
                "MaxLogFileSize", "Max Log File Size", "String", "100MB", "", "", "false", "Logging", "false", "", "10", "30", "", "", "", "MaxLogFileSize", "", "", "",
                "Offline", "Offline", "boolean", "False", "", "", "false", "Caching", "false", "", "16", "40", "", "", "", "Offline", "", "", "",
                "ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM", "", "false", "Proxy", "false", "", "4", "26", "", "", "", "ProxyAuthScheme", "", "", "",
                "ProxyAutoDetect", "Proxy Auto Detect", "boolean", "False", "", "", "false", "Proxy", "false", "", "1", "26", "", "", "", "ProxyAutoDetect", "", "", "",
                "ProxyExceptions", "Proxy Exceptions", "String", "", "", "", "false", "Proxy", "false", "", "10", "26", "", "", "", "ProxyExceptions", "", "", "",
                "ProxyPassword", "Proxy Password", "String", "", "", "", "false", "Proxy", "false", "PASSWORD", "6", "26", "", "", "", "ProxyPassword", "", "", "",
                "ProxyPort", "Proxy Port", "int", "80", "", "", "false", "Proxy", "false", "", "3", "26", "", "", "", "ProxyPort", "", "", "",
                "ProxyServer", "Proxy Server", "String", "", "", "", "false", "Proxy", "false", "", "2", "26", "", "", "", "ProxyServer", "", "", "",
                "ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL", "", "false", "Proxy", "false", "", "7", "26", "", "", "", "ProxySSLType", "", "", "",
                "ProxyUser", "Proxy User", "String", "", "", "", "false", "Proxy", "false", "", "5", "26", "", "", "", "ProxyUser", "", "", "",
                "RTK", "RTK", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "RTK", "", "", "",
                "Verbosity", "Verbosity", "String", "1", "", "", "false", "Logging", "false", "", "5", "30", "", "", "", "Verbosity", "", "", "",
                "AllowNormalizeBitAsBool", "Allow Normalize Bit As Bool", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "AllowNormalizeBitAsBool", "", "", "",
                "AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "AllowReadOnlyColumnsInUpdate", "", "", "",
                "AppendZeroSuffixToDecimal", "Append Zero Suffix To Decimal", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "AppendZeroSuffixToDecimal", "", "", "",
                "BooleanAsBit", "Boolean As Bit", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "BooleanAsBit", "", "", "",
                "BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "BooleanColumnSize", "", "", "",
                "BrowsableSchemas", "Browsable Schemas", "String", "", "", "", "false", "Schema", "false", "", "2", "35", "", "", "", "BrowsableSchemas", "", "", "",
                "CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", "false", "Caching", "false", "", "50", "40", "", "", "", "CacheCommandTimeout", "", "", "",
                "CacheDbHasPoolingEnabled", "Cache Db Has Pooling Enabled", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "CacheDbHasPoolingEnabled", "", "", "",
                "CacheOptions", "Cache Options", "String", "", "", "", "false", "Caching", "false", "", "53", "40", "", "", "", "CacheOptions", "", "", "",
                "CacheSchema", "Cache Schema", "String", "", "", "", "false", "Caching", "false", "", "25", "40", "", "", "", "CacheSchema", "", "", "",
                "CacheStatusConnection", "Cache Status Connection", "String", "", "", "", "false", "Caching", "false", "", "54", "40", "", "", "", "CacheStatusConnection", "", "", "",
                "CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", "Caching", "false", "", "55", "40", "", "", "", "CacheStatusProvider", "", "", "",
                "CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", "Caching", "false", "", "56", "40", "", "", "", "CacheTransactionSize", "", "", "",
                "Charset", "Charset", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Charset", "", "", "",
                "CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "CheckPromptMode", "", "", "",
                "Class", "Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Class", "", "", "",
                "ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ClientCulture", "", "", "",
                "ConnectTimeout", "Connect Timeout", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ConnectTimeout", "", "", "",
                "ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ContentBidiFormatStr", "", "", "",
                "ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ConvertDatetimeToGMT", "", "", "",
                "Culture", "Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Culture", "", "", "",
                "CustomizedDefaultCatalogName", "Customized Default Catalog Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedDefaultCatalogName", "", "", "",
                "CustomizedDefaultSchemaName", "Customized Default Schema Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedDefaultSchemaName", "", "", "",
                "CustomizedLog", "Customized Log", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedLog", "", "", "",
                "DateStringFormat", "Date String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DateStringFormat", "", "", "",
                "DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DateTimeStringFormat", "", "", "",
                "DbTable", "Db Table", "String", "", "", "", "false", "Spark", "false", "", "1", "51", "", "", "", "DbTable", "", "", "",
                "DecimalRoundingMode", "Decimal Rounding Mode", "String", "HalfEven", "HalfEven,HalfUp", "", "false", "", "false", "", "", "", "", "", "", "DecimalRoundingMode", "", "", "",
                "DefaultBinarySize", "Default Binary Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultBinarySize", "", "", "",
                "DefaultColumnSize", "Default Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultColumnSize", "", "", "",
                "DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultDecimalPrecision", "", "", "",
                "DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultDecimalScale", "", "", "",
                "DefaultLongVarcharColumnSize", "Default Long Varchar Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultLongVarcharColumnSize", "", "", "",
                "DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultTimestampScale", "", "", "",
                "DisableTelemetry", "Disable Telemetry", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DisableTelemetry", "", "", "",
                "Driver", "Driver", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Driver", "", "", "",
                "DriverConfigOnly", "Driver Config Only", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DriverConfigOnly", "", "", "",
                "EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EmptyDateValue", "", "", "",
                "EnabledScriptTypes", "Enabled Script Types", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "EnabledScriptTypes", "", "", "",
                "EnableExecSpSchemaOnlyQuery", "Enable Exec Sp Schema Only Query", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableExecSpSchemaOnlyQuery", "", "", "",
                "EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableLooseCriteriaEvaluation", "", "", "",
                "EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableMultipeSyncs", "", "", "",
                "EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnablePowerBICriteriaModifier", "", "", "",
                "EncAlgo", "Enc Algo", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncAlgo", "", "", "",
                "EncIV", "Enc IV", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncIV", "", "", "",
                "EncKey", "Enc Key", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncKey", "", "", "",
                "EncKeyLen", "Enc Key Len", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncKeyLen", "", "", "",
                "ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "ExcludeEmbeddedSchemas", "", "", "",
                "ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "ExecuteStoredProcForSchema", "", "", "",
                "FetchSize", "Fetch Size", "int", "", "", "", "false", "Spark", "false", "", "3", "51", "", "", "", "FetchSize", "", "", "",
                "HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "HideConnectionStringInLog", "", "", "",
                "HideCustomerDataInExceptions", "Hide Customer Data In Exceptions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "HideCustomerDataInExceptions", "", "", "",
                "HideProperties", "Hide Properties", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "HideProperties", "", "", "",
                "HTTPVersion", "HTTP Version", "String", "1.1", "", "", "false", "", "false", "", "", "99", "", "", "", "HTTPVersion", "", "", "",
                "IdentifierQuoteString", "Identifier Quote String", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IdentifierQuoteString", "", "", "",
                "IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IgnoreTypeErrors", "", "", "",
                "IgnoreTypes", "Ignore Types", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IgnoreTypes", "", "", "",
                "IncludeSpResultColumns", "Include Sp Result Columns", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "IncludeSpResultColumns", "", "", "",
                "IncludeSynonyms", "Include Synonyms", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IncludeSynonyms", "", "", "",
                "InvariantDecimalString", "Invariant Decimal String", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "InvariantDecimalString", "", "", "",
                "Jar", "Jar", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Jar", "", "", "",
                "JavaTrustStorePassword", "Java Trust Store Password", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStorePassword", "", "", "",
                "JavaTrustStorePath", "Java Trust Store Path", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStorePath", "", "", "",
                "JavaTrustStoreProvider", "Java Trust Store Provider", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStoreProvider", "", "", "",
                "JavaTrustStoreType", "Java Trust Store Type", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStoreType", "", "", "",
                "JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JdbcDriverClassName", "", "", "",
                "JdbcURL", "Jdbc URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JdbcURL", "", "", "",
                "Location", "Location", "String", "%APPDATA%\\Acmesoft\\Connect Data Provider\\Schema", "", "", "false", "Schema", "false", "", "1", "35", "", "", "DEFAULT FOLDERSELECTOR", "Location", "", "", "",
                "LogPrefix", "Log Prefix", "String", "", "", "", "false", "Logging", "false", "", "20", "30", "", "", "", "LogPrefix", "", "", "",
                "MaxBinarySize", "Max Binary Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxBinarySize", "", "", "",
                "MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxKeyColumnSize", "", "", "",
                "MaxPrecision", "Max Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxPrecision", "", "", "",
                "MaxThreads", "Max Threads", "String", "2", "", "", "false", "", "false", "", "", "", "", "", "", "MaxThreads", "", "", "",
                "MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MetadataBidiFormatStr", "", "", "",
                "MetadataSources", "Metadata Sources", "String", "ALL", "ALL,User", "", "false", "", "false", "", "", "", "", "", "", "MetadataSources", "", "", "",
                "MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "MinimumDateTime", "", "", "",
                "OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "60", "10", "", "", "", "OAuthEncryptKey", "", "", "",
                "OdaDriverClass", "Oda Driver Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaDriverClass", "", "", "",
                "OdaJndiName", "Oda Jndi Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaJndiName", "", "", "",
                "OdaPassword", "Oda Password", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "", "OdaPassword", "", "", "",
                "OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaPropertyConfigId", "", "", "",
                "OdaURL", "Oda URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaURL", "", "", "",
                "OdaUser", "Oda User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaUser", "", "", "",
                "OEMKey", "OEM Key", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "", "OEMKey", "", "", "",
                "PlatformSSLValidatorMode", "Platform SSL Validator Mode", "String", "ChainAndHostname", "ChainAndHostname,ChainOnly,None", "", "false", "", "false", "", "", "", "", "", "", "PlatformSSLValidatorMode", "", "", "",
                "PLI", "PLI", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "", "PLI", "", "", "",
                "PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "PreferredDateFormats", "", "", "",
                "PreferredTimeFormats", "Preferred Time Formats", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "PreferredTimeFormats", "", "", "",
                "PreloadDataLocation", "Preload Data Location", "String", "", "", "", "false", "", "false", "", "", "", "", "", "FILESELECTOR", "PreloadDataLocation", "", "", "",
                "Prompt", "Prompt", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Prompt", "", "", "",
                "ProviderPermissions", "Provider Permissions", "String", "All", "", "", "false", "", "false", "", "", "", "", "", "", "ProviderPermissions", "", "", "",
                "PWD", "PWD", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "", "PWD", "", "", "",
                "Query", "Query", "String", "", "", "", "false", "Spark", "false", "", "2", "51", "", "", "", "Query", "", "", "",
                "QueryCache", "Query Cache", "String", "", "", "", "false", "Caching", "false", "", "57", "40", "", "", "", "QueryCache", "", "", "",
                "QueryEngineMode", "Query Engine Mode", "String", "CaseInsensitive", "CaseInsensitive,CaseSensitive", "", "false", "", "false", "", "", "", "", "", "", "QueryEngineMode", "", "", "",
                "Readonly", "Readonly", "boolean", "False", "", "", "false", "", "false", "", "", "99", "", "", "", "Readonly", "", "", "",
                "RefreshMetadataOnSchemaDiscovery", "Refresh Metadata On Schema Discovery", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "RefreshMetadataOnSchemaDiscovery", "", "", "",
                "RemarksReporting", "Remarks Reporting", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "RemarksReporting", "", "", "",
                "ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidDatesWithNull", "", "", "",
                "ReplaceInvalidValuesWithNull", "Replace Invalid Values With Null", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidValuesWithNull", "", "", "",
                "ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "False", "", "", "false", "Caching", "false", "", "58", "40", "", "", "", "ReplicateIgnoreDeletedErrors", "", "", "",
                "ReplicateInterval", "Replicate Interval", "String", "", "", "", "false", "Caching", "false", "", "59", "40", "", "", "", "ReplicateInterval", "", "", "",
                "ReplicateStartDate", "Replicate Start Date", "String", "", "", "", "false", "Caching", "false", "", "60", "40", "", "", "", "ReplicateStartDate", "", "", "",
                "ReportMetadataExceptions", "Report Metadata Exceptions", "String", "None", "None,Fatal,All", "", "false", "", "false", "", "", "", "", "", "", "ReportMetadataExceptions", "", "", "",
                "ReturnCatalog", "Return Catalog", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnCatalog", "", "", "",
                "ReturnSchema", "Return Schema", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnSchema", "", "", "",
                "ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnViewsAsTables", "", "", "",
                "SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", "false", "", "false", "", "", "", "", "", "", "SchemaCacheDuration", "", "", "",
                "SelectMethod", "Select Method", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "SelectMethod", "", "", "",
                "Serialization.Format", "Serialization.Format", "String", "", "", "", "false", "Spark", "false", "", "4", "51", "", "", "", "Serialization.Format", "", "", "",
                "SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "SetBigStringTryClob", "", "", "",
                "SQLDBMSName", "SQLDBMS Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "SQLDBMSName", "", "", "",
                "SSLCert", "SSL Cert", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "MULTILINE", "SSLCert", "", "", "",
                "SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "SupportAccessLinkedMode", "", "", "",
                "SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "", "", "false", "", "false", "", "", "99", "", "", "", "SupportEnhancedSQL", "", "", "",
                "SupportNativeDataType", "Support Native Data Type", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "SupportNativeDataType", "", "", "",
                "SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "SupportsCatalogsInTableDefinitions", "", "", "",
                "SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "SupportsSchemasInTableDefinitions", "", "", "",
                "Tables", "Tables", "String", "", "", "", "false", "Schema", "false", "", "3", "35", "", "", "", "Tables", "", "", "",
                "TestPooledConnection", "Test Pooled Connection", "boolean", "False", "", "", "false", "", "false", "", "", "99", "", "", "", "TestPooledConnection", "", "", "",
                "ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "ThrowsKeyNotFound", "", "", "",
                "TimeStringFormat", "Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "TimeStringFormat", "", "", "",
                "TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "TransactionAsBatch", "", "", "",
                "UID", "UID", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UID", "", "", "",
                "UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UseCacheInAccessLinkedMode", "", "", "",
                "UseColumnLabelAsColumnName", "Use Column Label As Column Name", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "UseColumnLabelAsColumnName", "", "", "",
                "UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "UseInternalSecurityAPI", "", "", "",
                "UsePlatformSSLValidator", "Use Platform SSL Validator", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "UsePlatformSSLValidator", "", "", "",
                "UserAgent", "User Agent", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UserAgent", "", "", "",
                "UserId", "User Id", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UserId", "", "", "",
                "Username", "Username", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Username", "", "", "",
                "ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "ValidateStoredProcedureParameters", "", "", "",
                "Views", "Views", "String", "", "", "", "false", "Schema", "false", "", "4", "35", "", "", "", "Views", "", "", "",
                "WebServerTimeout", "Web Server Timeout", "int", "120", "", "", "false", "OAuth", "false", "", "", "", "", "", "", "WebServerTimeout", "", "", ""
        };
        return this.properties;
    }
}
