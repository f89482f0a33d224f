/*
 * Starts one ConnectServer for the whole class and checks connecting, metadata reads, errors and
 * streaming against it, mostly running each test once with stream mode on and once with it off.
 * Because the server is shared by every test and both runs, request counts are compared with a
 * value read before each step and not with fixed numbers. The assertions rely on what the server
 * records, namely request counts, the last header and the last workspace, as well as on the
 * results the metadata calls return.
 */
package MeldaRex;

import static org.junit.jupiter.api.Assertions.*;

import connectserver.ConnectServer;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The back end's jobs through ExtendedConnection and RemoteMetadata against the stand-in. */
class BackEndTest {
    /**
     * Shared by every test; start() creates them before any test runs.
     */
    static ConnectServer server;
    static String catalog;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the server take a free port; url() reads back the port it actually got.
        server = ConnectServer.start(0, "admin@corp", "secret", "token-1", null, "access-1");
        // The catalog name is read from the server once, and the tests pass it in explicitly.
        catalog = open(true, "").getCatalogs()[0].getName();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static String url() {
        return "URL=http://127.0.0.1:" + server.getPort() + ";";
    }

    static ExtendedConnection connect(String settings) throws ApiException {
        return new ExtendedConnection(url() + settings, "CDS", ConnectionProperties.INSTANCE, 0);
    }

    static RemoteMetadata open(boolean stream, String settings) throws ApiException {
        // Extra settings are appended after the Basic sign-in and the stream flag.
        return connect("AuthScheme=Basic;User=admin@corp;Password=secret;UseStreamMode=" + stream + ";" + settings)
                .getDriver().getMetadata();
    }

    /**
     * Keeps the input order, so equality of the resulting lists also checks the order.
     */
    static <T> List<String> names(T[] items, Function<T, String> name) {
        List<String> list = new ArrayList<String>();
        for (T item : items) list.add(name.apply(item));
        return list;
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void connectsAndValidatesThroughTheCatalogsEndpoint(boolean stream) throws Exception {
        int before = server.requestCount("catalogs");
        ExtendedConnection connection = connect("AuthScheme=Basic;User=admin@corp;Password=secret;UseStreamMode=" + stream);
        assertTrue(connection.isInitialized());
        connection.getDriver().getMetadata().validateConnection();
        // Connecting and validating together make two catalog requests, and no user-info request
        // is made.
        assertEquals(before + 2, server.requestCount("catalogs"));
        assertEquals(0, server.requestCount("userinfo"));

        // OAuth that may not start a sign-in and has no token connects without a request
        ExtendedConnection oauth = connect("AuthScheme=OAuth;InitiateOAuth=OFF;UseStreamMode=" + stream);
        assertTrue(oauth.isInitialized());
        // No new catalog request was counted for this connection.
        assertEquals(before + 2, server.requestCount("catalogs"));
        // with an access token it is sent as the bearer token
        connect("AuthScheme=OAuth;InitiateOAuth=OFF;OAuthAccessToken=access-1;UseStreamMode=" + stream);
        // This connection adds exactly one catalog request.
        assertEquals(before + 3, server.requestCount("catalogs"));
        // a password without a user goes as the auth-token header (the stand-in refuses the request
        // otherwise), and the client header is kept beside it
        connect("AuthScheme=Basic;Password=token-1;ConnectClient=example;UseStreamMode=" + stream);
        // The header that the server saw last carries the client value given in the settings.
        assertEquals("example", server.lastHeader("Connect-Cloud-Client"));
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void listsCatalogsAndSchemasOfTheGivenOrDefaultCatalog(boolean stream) throws Exception {
        RemoteMetadata metadata = open(stream, "");
        // The server reports exactly one catalog.
        assertEquals(List.of(catalog), names(metadata.getCatalogs(), CatalogInfo::getName));
        List<String> schemas = names(metadata.getSchemas(catalog), SchemaInfo::getName);
        assertTrue(schemas.containsAll(List.of("PUBLIC", "SALES")), schemas.toString());
        assertEquals(catalog, metadata.getSchemas(catalog)[0].getCatalog());
        // An unknown catalog gives an empty array, not an error.
        assertEquals(0, metadata.getSchemas("NOPE").length);
        // none given: Database, else DefaultCatalog
        assertEquals(schemas, names(open(stream, "DefaultCatalog=" + catalog).getSchemas(null), SchemaInfo::getName));
        // Database wins over DefaultCatalog, and "" counts as no catalog given, so the unknown
        // database gives no schemas.
        assertEquals(0, open(stream, "Database=NOPE;DefaultCatalog=" + catalog).getSchemas("").length);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void listsTablesOfTheTypesGiven(boolean stream) throws Exception {
        RemoteMetadata metadata = open(stream, "");
        TableInfo[] tables = metadata.getTables(catalog, "SALES", null, new String[] {"TABLE", "VIEW"});
        // Tables and views arrive in the server's order: the two tables and then the view.
        assertEquals(List.of("CUSTOMERS", "ORDERS", "CUSTOMER_TOTALS"), names(tables, TableInfo::getName));
        assertEquals(List.of("TABLE", "TABLE", "VIEW"), names(tables, TableInfo::getType));
        // Asking only for VIEW filters the tables out.
        assertEquals(List.of("CUSTOMER_TOTALS"), names(metadata.getTables(catalog, "SALES", null, new String[] {"VIEW"}), TableInfo::getName));
        // the default schema fills in the schema, and a table name narrows the list
        assertEquals(List.of("ORDERS"), names(open(stream, "DefaultSchema=SALES").getTables(catalog, null, "ORDERS", null), TableInfo::getName));
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void readsColumnsWithTypesSizesAndFlags(boolean stream) throws Exception {
        RemoteMetadata metadata = open(stream, "");
        ColumnInfo[] columns = metadata.getColumns(catalog, "SALES", "CUSTOMERS", null);
        assertEquals(List.of("ID", "NAME", "BALANCE", "ACTIVE", "CREATED"), names(columns, ColumnInfo::getColumnName));
        assertEquals(List.of(Types.INTEGER, Types.VARCHAR, Types.DECIMAL, Types.BOOLEAN, Types.DATE),
                Arrays.stream(columns).map(ColumnInfo::getDataType).toList());
        ColumnInfo name = columns[1], balance = columns[2];
        // Sizes come from the column data: NAME has length 40, and BALANCE has precision 10 and
        // scale 2.
        assertEquals(40, name.getLength());
        assertFalse(name.isNullable());
        assertTrue(name.isCaseSensitive());
        assertEquals(10, balance.getPrecision());
        assertEquals(2, balance.getScale());
        assertTrue(balance.isNullable());
        assertTrue(balance.hasDefault());
        assertFalse(columns[0].isAutoIncrement());
        // Only ORDERS' first column is auto-incrementing; CUSTOMERS' ID is not.
        assertTrue(metadata.getColumns(catalog, "SALES", "ORDERS", null)[0].isAutoIncrement());
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void readsPrimaryAndForeignKeys(boolean stream) throws Exception {
        RemoteMetadata metadata = open(stream, "");
        PrimaryKeyInfo[] keys = metadata.getPrimaryKeys(catalog, "SALES", "CUSTOMERS");
        assertEquals(1, keys.length);
        assertEquals("PK_CUSTOMERS", keys[0].getKeyName());
        assertEquals("ID", keys[0].getColumn());
        // Key sequence numbers start at 1.
        assertEquals(1, keys[0].getKeySequence());

        // With 1, ORDERS' key that points at CUSTOMERS is returned; with 2, the same key is found
        // from the CUSTOMERS side. With 1 on CUSTOMERS, nothing is returned.
        ForeignKeyInfo[] imported = metadata.getForeignKeys(catalog, "SALES", "ORDERS", 1);
        assertEquals(1, imported.length);
        ForeignKeyInfo key = imported[0];
        assertEquals("FK_ORDERS_CUSTOMERS", key.getFkName());
        assertEquals(List.of("CUSTOMERS", "ID", "ORDERS", "CUSTOMER_ID"),
                List.of(key.getPkTable(), key.getPkColumn(), key.getFkTable(), key.getFkColumn()));
        assertEquals("FK_ORDERS_CUSTOMERS", metadata.getForeignKeys(catalog, "SALES", "CUSTOMERS", 2)[0].getFkName());
        assertEquals(0, metadata.getForeignKeys(catalog, "SALES", "CUSTOMERS", 1).length);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void listsProceduresAndTheirParameters(boolean stream) throws Exception {
        RemoteMetadata metadata = open(stream, "");
        assertEquals(List.of("ADDORDER"), names(metadata.getProcedures(catalog, "SALES", null), ProcedureInfo::getName));
        ProcParameter[] parameters = metadata.getProcedureColumns(catalog, "SALES", "ADDORDER");
        assertEquals(List.of("CustomerId", "Amount", "NewId", "RETURN_VALUE"), names(parameters, ProcParameter::getName));
        // The codes pair with the names above in order: the two inputs share a code, and NewId and
        // RETURN_VALUE each have their own.
        assertEquals(List.of(1, 1, 4, 5), Arrays.stream(parameters).map(ProcParameter::getDirection).toList());
        assertEquals(List.of(Types.INTEGER, Types.DECIMAL, Types.INTEGER, Types.INTEGER),
                Arrays.stream(parameters).map(ProcParameter::getDataType).toList());
        assertEquals("DECIMAL", parameters[1].getTypeName());
        // Length, precision and scale of the Amount parameter, in that order.
        assertEquals(List.of(10, 10, 2), List.of(parameters[1].getLength(), parameters[1].getPrecision(), parameters[1].getScale()));
        // A schema without procedures gives an empty array.
        assertEquals(0, metadata.getProcedures(catalog, "PUBLIC", null).length);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void sendsTheWorkspaceFromTheSettingOrTheUser(boolean stream) throws Exception {
        open(stream, "WorkSpace=team").getTables(catalog, "SALES", null, null);
        // The WorkSpace setting is what the server received with the table request.
        assertEquals("team", server.lastWorkspace());
        // A user name with a further '@' part sends that part ("sales") as the workspace. This
        // holds both while connecting and on later requests.
        RemoteMetadata metadata = connect("AuthScheme=Basic;User=admin@corp@sales;Password=secret;UseStreamMode=" + stream)
                .getDriver().getMetadata();
        assertEquals("sales", server.lastWorkspace());
        metadata.getCatalogs();
        assertEquals("sales", server.lastWorkspace());
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void reportsTheServiceErrorsAndRefusesBadSignIns(boolean stream) throws Exception {
        String mode = ";UseStreamMode=" + stream;
        ApiException denied = assertThrows(ApiException.class, () -> connect("AuthScheme=Basic;User=admin@corp;Password=wrong" + mode));
        // A wrong password fails while connecting, with the service's message.
        assertEquals("Access denied: wrong credentials.", denied.getMessage());

        int before = server.requestCount("catalogs");
        ApiException noPassword = assertThrows(ApiException.class, () -> connect("AuthScheme=Basic;User=admin@corp" + mode));
        assertEquals("The Password needs to be specified!", noPassword.getMessage());
        ApiException scheme = assertThrows(ApiException.class, () -> connect("AuthScheme=Digest" + mode));
        assertTrue(scheme.getMessage().startsWith("The AuthScheme 'Digest' is not supported!"), scheme.getMessage());
        // Neither a missing password nor an unknown scheme made a catalog request.
        assertEquals(before, server.requestCount("catalogs"));

        RemoteMetadata metadata = open(stream, "");
        server.throttleNext(5);
        ApiException throttled = assertThrows(ApiException.class, () -> metadata.getTables(catalog, "SALES", null, null));
        // The server is told to refuse the next request with a wait of 5, and the exception
        // reports it as 5000, the wait times 1000.
        assertEquals(5000, throttled.getRetryAfter());
        assertTrue(throttled.getMessage().startsWith("Too many requests"), throttled.getMessage());
        // connecting carries the wait too
        server.throttleNext(4);
        // Opening a connection is refused in the same way, and 4 becomes 4000.
        assertEquals(4000, assertThrows(ApiException.class, () -> open(stream, "")).getRetryAfter());

        // an error body ends the reading with the service's message
        ConnectionSettings2 settings = new ConnectionSettings2(url() + "AuthScheme=Basic;User=admin@corp;Password=secret" + mode,
                ConnectionProperties.INSTANCE);
        // Sends a query for a table the server does not have straight to the query endpoint.
        ApiException failed = assertThrows(ApiException.class, () -> ConnectRequests.executeRequestWithParam(
                "http://127.0.0.1:" + server.getPort() + "/query", "{\"query\": \"SELECT * FROM NOPE\"}", settings));
        assertTrue(failed.getMessage().contains("NOPE"), failed.getMessage());
    }

    @Test
    void streamModeReadsEveryPageInOrderAndStopsWhenClosed() throws Exception {
        // A small StreamMaxRows makes the 60 rows span more than one page, so the reading must
        // cross page boundaries and still keep the order.
        ConnectionSettings2 settings = new ConnectionSettings2(url() + "AuthScheme=Basic;User=admin@corp;Password=secret;StreamMaxRows=7",
                ConnectionProperties.INSTANCE);
        String query = "http://127.0.0.1:" + server.getPort() + "/query", body = "{\"query\": \"SELECT N FROM NUMBERS ORDER BY N\"}";
        ApiResponse rows = ConnectRequests.executeRequestWithParam(query, body, settings);
        assertInstanceOf(StreamingResultSet.class, rows);
        List<Integer> read = new ArrayList<Integer>();
        while (rows.next()) read.add((Integer) rows.getObject(0));
        assertEquals(60, read.size());
        // The values are 1 to 60, in order, with none missing or repeated.
        for (int i = 0; i < 60; i++) assertEquals(i + 1, read.get(i));
        rows.close();

        ApiResponse partial = ConnectRequests.executeRequestWithParam(query, body, settings);
        // Reads only 10 of the 60 rows and leaves the rest in the stream.
        for (int i = 0; i < 10; i++) assertTrue(partial.next());
        assertEquals(10, partial.getObject(0));
        Thread.sleep(200); // the reader has added the next page and waits for it to be taken
        // The background reader thread is still alive while rows remain unread.
        assertTrue(readerRunning());
        partial.close();
        // The reader stops some time after close, so the test polls every 20 ms for up to 5
        // seconds before asserting.
        long until = System.currentTimeMillis() + 5000;
        while (readerRunning() && System.currentTimeMillis() < until) Thread.sleep(20);
        assertFalse(readerRunning());
    }

    static boolean readerRunning() {
        // Looks for a live thread named StatementRunner among all threads of the JVM.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("StatementRunner") && t.isAlive());
    }
}
