package MeldaRex;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import connectserver.ConnectServer;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.sql.Date;
import java.sql.Time;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Queries, procedure calls, batches and the other sign-in schemes through RemoteMetadata against
 * the stand-in, started as BackEndTest starts it but with a public key for client JWTs.
 */
class QueriesAndSignInTest {
    static KeyPair keys;

    @BeforeAll
    static void start() throws Exception {
        keys = rsa();
        BackEndTest.server = ConnectServer.start(0, "admin@corp", "secret", "token-1", keys.getPublic(), "access-1");
    }

    @AfterAll
    static void stop() {
        BackEndTest.stop();
    }

    static KeyPair rsa() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    static ParameterList list(Parameter... parameters) {
        ParameterList list = new ParameterList();
        for (Parameter parameter : parameters) list.add(parameter);
        return list;
    }

    static ApiResponse run(RemoteMetadata metadata, String sql, int type, int mode, Parameter... parameters) throws Exception {
        return metadata.executeStatement(metadata.createStatement(new StatementRequest(ParsedQuery.parse(sql), type)), list(parameters), mode);
    }

    static List<List<Object>> rows(ApiResponse response) throws Exception {
        List<List<Object>> rows = new ArrayList<List<Object>>();
        while (response.next()) {
            List<Object> row = new ArrayList<Object>();
            for (int i = 0; i < response.getColumnCount(); i++) row.add(response.getObject(i));
            rows.add(row);
        }
        return rows;
    }

    static String jwt(String type, String cert) {
        return "AuthScheme=ClientJWT;ClientJWTCertType=" + type + ";ClientJWTCert=" + cert
                + ";ClientJWTCertPassword=pw;ClientJWTIssuer=acct;ClientJWTSubject=cust";
    }

    static String pem() {
        return "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(keys.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n";
    }

    static String bearer() {
        return BackEndTest.server.lastHeader("Authorization");
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void runsQueriesWithParametersSchemaOnlyAndUpdates(boolean stream) throws Exception {
        RemoteMetadata metadata = BackEndTest.open(stream, "DefaultSchema=SALES");
        String sql = "SELECT NAME, BALANCE FROM CUSTOMERS WHERE ID = @id";
        Parameter id = new Parameter("id", 0, Types.INTEGER, 3);
        assertEquals(List.of(List.of("Carol", new BigDecimal("75.25"))), rows(run(metadata, sql, 1, 0, id)));
        ApiResponse schema = run(metadata, sql, 1, TypeUtil.SCHEMA_ONLY, id);
        assertEquals(List.of("NAME", "BALANCE"), BackEndTest.names(schema.getColumns(), ColumnInfo::getColumnName));
        assertFalse(schema.next());
        // a text that reads null stays text; only the JSON null is null
        assertEquals(List.of(Arrays.asList("Null", "null", null)), rows(run(metadata, "SELECT 'Null', 'null', NULL", 1, 0)));
        // QueryPassthrough is true unless set: a statement the parser does not read goes as given
        assertEquals(1, run(metadata, "UPDATE CUSTOMERS SET BALANCE = BALANCE + 1 WHERE ID = 2", 1, 0).getUpdateCount());

        // with it false the formatter's SQL goes, and a statement that did not parse is refused
        RemoteMetadata strict = BackEndTest.open(stream, "DefaultSchema=SALES;QueryPassthrough=false");
        assertEquals(List.of(List.of("Carol", new BigDecimal("75.25"))), rows(run(strict, sql.toLowerCase().replace("@id", "3"), 1, 0)));
        String update = "UPDATE CUSTOMERS SET ACTIVE = TRUE";
        ApiException refused = assertThrows(ApiException.class, () -> run(strict, update, 1, 0));
        assertEquals(ParsedQuery.parse(update).getParseError().getMessage(), refused.getMessage());
    }

    @Test
    void callsTheProcedureAndReadsItsOutputAndReturnValue() throws Exception {
        RemoteMetadata metadata = BackEndTest.open(true, "");
        StreamingResultSet call = (StreamingResultSet) run(metadata, "EXEC SALES.ADDORDER 2, 9.5", 1, 0);
        assertEquals(1, call.getUpdateCount());
        assertTrue(call.next());
        int newId = (Integer) call.getObject(0);
        assertEquals(List.of(2, new BigDecimal("9.50")), List.of(call.getObject(1), call.getObject(2)));
        ProcParameter[] out = call.getOutputParameters();
        assertEquals(List.of("@NewId"), BackEndTest.names(out, ProcParameter::getName));
        assertEquals(List.of(4, Types.INTEGER), List.of(out[0].getDirection(), out[0].getDataType()));
        assertEquals(newId, call.getParameter("@NewId", -99));
        assertEquals(String.valueOf(newId), call.getParameter("@NewId", Types.VARCHAR));
        assertEquals(1L, call.getReturnValue(Types.BIGINT));
        // the schema the call names reaches the service: no ADDORDER runs in another schema
        ApiException other = assertThrows(ApiException.class, () -> run(metadata, "EXEC PUBLIC.ADDORDER", 1, 0));
        assertEquals("Procedure 'PUBLIC.ADDORDER' does not exist.", other.getMessage());

        // a statement that is not a plain query goes to the exec endpoint too: a select names the
        // arguments by its columns, and a parameter the caller gives wins over the call's own
        StreamingResultSet select = (StreamingResultSet) run(metadata, "SELECT 2 AS CustomerId, 1 AS Amount FROM SALES.ADDORDER", 4, 0,
                new Parameter("Amount", 0, Types.DECIMAL, "0.25"));
        assertTrue(select.next());
        assertEquals(new BigDecimal("0.25"), select.getObject(2));
        assertEquals(2, select.getReturnValue(-99));

        ApiException tooMany = assertThrows(ApiException.class, () -> run(metadata, "EXEC SALES.ADDORDER 1, 2, 3, 4, 5", 1, 0));
        assertTrue(tooMany.getMessage().startsWith("The inline parameters are invalid, there shouldn't be more than 4 parameters."),
                tooMany.getMessage());
    }

    @Test
    void runsBatchesWithAnUpdateCountAndAnErrorPerSlot() throws Exception {
        // pages of two rows: the update count comes after the first page
        RemoteMetadata metadata = BackEndTest.open(true, "DefaultSchema=SALES;StreamMaxRows=2");
        ParsedQuery insert = ParsedQuery.parse("INSERT INTO ORDERS(CUSTOMER_ID, AMOUNT) VALUES (@c, 1)");
        for (int customer : new int[] {3, 3, 99, 3}) {
            metadata.addBatchWithParameters(null, insert, list(new Parameter("c", 0, Types.INTEGER, customer)));
        }
        int before = BackEndTest.server.requestCount("batch");
        // the sets of one SQL text go in one request; the stand-in stops at the failing one, so
        // the slots of the sets it ran count 1 and the others 0
        assertArrayEquals(new int[] {1, 1, 0, 0}, metadata.executeBatch());
        assertEquals(before + 1, BackEndTest.server.requestCount("batch"));
        assertNull(metadata.getBatchError(2));
        assertEquals(0, metadata.getUpdateCount(4));
        assertNull(metadata.getBatchError(4));

        metadata.clearBatch();
        assertEquals(0, metadata.getPendingCount());
        assertArrayEquals(new int[0], metadata.executeBatch());
        // a request that fails gives its error to every slot of its sets
        metadata.addBatchWithParameters(null, insert, list(new Parameter("c", 0, Types.INTEGER, 99)));
        metadata.addBatchWithParameters(null, insert, list(new Parameter("c", 0, Types.INTEGER, 98)));
        assertArrayEquals(new int[] {0, 0}, metadata.executeBatch());
        assertTrue(metadata.getBatchError(0).getMessage().contains("FK_ORDERS_CUSTOMERS"), metadata.getBatchError(0).getMessage());
        assertSame(metadata.getBatchError(0), metadata.getBatchError(1));
        // a statement added without parameters runs once each time it is added
        metadata.clearBatch();
        metadata.addBatch(null, ParsedQuery.parse("UPDATE CUSTOMERS SET ACTIVE = TRUE WHERE ID = 2"));
        metadata.addBatch(null, ParsedQuery.parse("UPDATE CUSTOMERS SET ACTIVE = TRUE WHERE ID = 2"));
        assertArrayEquals(new int[] {1, 1}, metadata.executeBatch());
    }

    @Test
    void writesParametersAsJsonByTypeAndDirection() {
        ParameterList parameters = list(new Parameter("id", 0, Types.INTEGER, 7), new Parameter("@note", 0, Types.VARCHAR, "say \"hi\"\\\n"),
                new Parameter("day", 0, Types.DATE, "2024-01-15"), new Parameter("none", 0, Types.VARCHAR, null));
        assertEquals("\"@id\": { \"dataType\": 8, \"value\": 7 },\n\"@note\": { \"dataType\": 5, \"value\": \"say \\\"hi\\\"\\\\\\n\" },\n"
                + "\"@day\": { \"dataType\": 15, \"value\": \"2024-01-15\" },\n\"@none\": { \"dataType\": 5, \"value\": null }",
                ConnectRequests.formatParameters(parameters));
        assertEquals("", ConnectRequests.formatParameters(null));
        // directions in 0, out 1, in/out 2, return 3 go as 1, 4, 2, 5; an out parameter sends a sample of its type
        String detailed = ConnectRequests.formatParametersDetailed(list(new Parameter("a", 0, Types.DECIMAL, "1.5"),
                new Parameter("b", 1, Types.DATE, "x"), new Parameter("c", 2, Types.VARCHAR, "y"), new Parameter("d", 3, Types.INTEGER, null),
                new Parameter("e", 0, Types.DATE, null)));
        assertEquals("\"@a\": { \"dataType\": 12, \"direction\": 1, \"value\": 1.5 }, \"@b\": { \"dataType\": 15, \"direction\": 4,"
                + " \"value\": \"2017-06-15\" }, \"@c\": { \"dataType\": 5, \"direction\": 2, \"value\": \"y\" }, \"@d\": { \"dataType\": 8,"
                + " \"direction\": 5, \"value\": null }, \"@e\": { \"dataType\": 15, \"direction\": 1, \"value\": null }", detailed.replaceAll("\\s+", " "));
    }

    @Test
    void convertsOutputParametersFromTheServiceTypeToTheTypeAskedFor() throws Exception {
        StreamingResultSet result = new StreamingResultSet(new ConnectionSettings2("", ConnectionProperties.INSTANCE));
        String json = "{\"parameters\":{\"@At\":{\"dataType\":16,\"direction\":4,\"value\":\"10:30:00\"},"
                + "\"@On\":{\"dataType\":15,\"direction\":2,\"value\":\"2024-01-15\"},\"@R\":{\"dataType\":9,\"direction\":5,\"value\":42}}}";
        new JsonResponseParser(result).parse(json.toCharArray(), 0, json.length());
        assertEquals(Set.of("@At", "@On"), Set.copyOf(BackEndTest.names(result.getOutputParameters(), ProcParameter::getName)));
        assertEquals(Set.of(Types.TIME, Types.DATE), Set.of(result.getOutputParameters()[0].getDataType(), result.getOutputParameters()[1].getDataType()));
        assertEquals(Time.valueOf("10:30:00"), result.getParameter("@At", -99));
        assertEquals(Date.valueOf("2024-01-15"), result.getParameter("@On", -99));
        ApiException timeToDate = assertThrows(ApiException.class, () -> result.getParameter("@At", Types.DATE));
        assertEquals("The conversion from time to DATE is unsupported.", timeToDate.getMessage());
        assertEquals(42L, result.getReturnValue(-99));
        assertEquals("42", result.getReturnValue(Types.VARCHAR));
        assertNull(result.getParameter("@None", Types.INTEGER));
    }

    @ParameterizedTest
    @ValueSource(strings = {"PFXFILE", "PFXBLOB", "JKSFILE", "JKSBLOB", "PEMKEY_FILE", "PEMKEY_BLOB"})
    void signsTheClientJwtFromEachCertType(String type, @TempDir Path dir) throws Exception {
        byte[] data = pem().getBytes(StandardCharsets.UTF_8);
        if (!type.startsWith("PEM")) {
            X500Name name = new X500Name("CN=client");
            Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                    new java.util.Date(), new java.util.Date(System.currentTimeMillis() + 86400000), name, keys.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
            KeyStore store = KeyStore.getInstance(type.startsWith("PFX") ? "PKCS12" : "JKS");
            store.load(null, null);
            store.setKeyEntry("client", keys.getPrivate(), "pw".toCharArray(), new Certificate[] {cert});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store.store(out, "pw".toCharArray());
            data = out.toByteArray();
        }
        String cert = type.endsWith("FILE") ? Files.write(dir.resolve("cert"), data).toString()
                : type.startsWith("PEM") ? pem() : Base64.getEncoder().encodeToString(data);
        assertTrue(BackEndTest.connect(jwt(type, cert)).isInitialized());
        assertTrue(bearer().startsWith("bearer "), bearer());
    }

    @Test
    void reusesTheClientJwtUntilItExpiresAndRefusesBadOnes() throws Exception {
        ConnectionSettings2 settings = new ConnectionSettings2(BackEndTest.url() + jwt("PEMKEY_BLOB", pem()) + ";ClientJWTValidityTime=600",
                ConnectionProperties.INSTANCE);
        RemoteMetadata metadata = new RemoteMetadata(settings);
        metadata.getCatalogs();
        String first = bearer();
        String[] parts = first.substring(7).split("\\.");
        assertEquals("{\"alg\":\"RS256\",\"typ\":\"JWT\"}", new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8));
        String claims = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        long iat = Long.parseLong(claims.replaceAll(".*\"iat\":(\\d+).*", "$1"));
        assertTrue(claims.contains("\"exp\":" + (iat + 600)) && claims.contains("\"iss\":\"acct\"") && claims.contains("\"sub\":\"cust\"")
                && claims.contains("\"aud\":\"*\"") && claims.contains("\"tokenType\":\"powered-by\""), claims);
        metadata.getCatalogs();
        assertEquals(first, bearer());
        // an expired token in the cache is signed anew
        settings.getCache().put("ClientJWTToken", new JwtToken("stale", 0, 1000));
        metadata.getCatalogs();
        assertTrue(bearer().startsWith("bearer ey") && !settings.getCache().get("ClientJWTToken").isExpired(), bearer());

        ApiException expired = assertThrows(ApiException.class, () -> BackEndTest.connect(jwt("PEMKEY_BLOB", pem()) + ";ClientJWTValidityTime=0"));
        assertEquals("Access denied: wrong credentials.", expired.getMessage());
        KeyPair other = keys;
        keys = rsa();
        try {
            assertThrows(ApiException.class, () -> BackEndTest.connect(jwt("PEMKEY_BLOB", pem())));
        } finally {
            keys = other;
        }
        ApiException type = assertThrows(ApiException.class, () -> BackEndTest.connect(jwt("USER", "x")));
        assertTrue(type.getMessage().startsWith("The ClientJWTCertType 'USER' is not supported!"), type.getMessage());
        ApiException password = assertThrows(ApiException.class, () -> BackEndTest.connect(jwt("PFXBLOB", "AAAA")));
        assertTrue(password.getMessage().startsWith("The ClientJWTCert could not be read"), password.getMessage());
    }

    @Test
    void exchangesTheOAuthRefreshTokenOnlyWhenAllowedAndKeepsTheAccessToken() throws Exception {
        List<String> asked = new ArrayList<String>();
        HttpServer tokens = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tokens.createContext("/", exchange -> {
            asked.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"access_token\": \"access-1\", \"expires_in\": 600}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        tokens.start();
        try {
            ConnectionSettings2 settings = new ConnectionSettings2(BackEndTest.url() + "AuthScheme=OAuth;OAuthRefreshToken=r 1",
                    ConnectionProperties.INSTANCE);
            assertEquals("access-1", OAuthHelper.refresh(settings, "http://127.0.0.1:" + tokens.getAddress().getPort() + "/", "app", ""));
            assertEquals(List.of("grant_type=refresh_token&refresh_token=r%201&client_id=app&client_secret="), asked);
            // the sign-in takes the token kept, without asking the token URL again
            new RemoteMetadata(settings).getCatalogs();
            assertEquals("bearer access-1", bearer());
            assertEquals(1, asked.size());
        } finally {
            tokens.stop(0);
        }
        // InitiateOAuth=OFF leaves the refresh token unused, so the request goes without a token
        ConnectionSettings2 off = new ConnectionSettings2(BackEndTest.url() + "AuthScheme=OAuth;InitiateOAuth=OFF;OAuthRefreshToken=r",
                ConnectionProperties.INSTANCE);
        ApiException denied = assertThrows(ApiException.class, () -> new RemoteMetadata(off).getCatalogs());
        assertEquals("Access denied: wrong credentials.", denied.getMessage());
    }
}
