/*
 * Runs ExtendedConnection.executeQuery end to end against a local service, and also drives the
 * executor, stripper and cache-naming classes it relies on. The service is started once for the
 * class by ConnectServer.start and stopped after all tests. Each test opens its own connection
 * through open, which points CacheLocation at a new numbered folder under the shared temp
 * directory, so cached tables never carry over between tests. Results are read through rows. The
 * server's per-kind request counters ("query", "exec") show whether an answer came from the
 * service, from the AutoCache copy or from in-memory evaluation.
 */
package MeldaRex;

import static org.junit.jupiter.api.Assertions.*;

import connectserver.ConnectServer;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Queries through ExtendedConnection.executeQuery and the executors, against the stand-in. */
class QueryExecutionTest {
    @TempDir
    static Path temp;
    /**
     * Numbers the cache folders; open increments it before use, so the first folder is cache1, and
     * a test can read caches right after open to find the folder of the connection it just opened.
     */
    static int caches;

    @BeforeAll
    static void start() throws Exception {
        // The server is kept in BackEndTest.server, where BackEndTest.connect and this class's
        // request counters read it; the user and password passed here are the ones open sends with
        // AuthScheme=Basic.
        BackEndTest.server = ConnectServer.start(0, "admin@corp", "secret", "token-1", null, "access-1");
    }

    @AfterAll
    static void stop() {
        BackEndTest.server.stop();
    }

    /** A connection whose cache database is a new one in the temp folder. */
    static ExtendedConnection open(String settings) throws Exception {
        // The test's own settings are appended after CacheLocation; the prefix increment means the
        // third call in a run resolves temp/cache3.
        return BackEndTest.connect("AuthScheme=Basic;User=admin@corp;Password=secret;CacheLocation="
                + temp.resolve("cache" + ++caches) + ";" + settings);
    }

    /**
     * Drains the result: calls next() until it returns false and reads getObject for column
     * indexes 0 to getColumnCount()-1, so the result is used up and a second call on it returns an
     * empty list.
     */
    static List<List<Object>> rows(ApiResponse result) throws Exception {
        List<List<Object>> rows = new ArrayList<List<Object>>();
        while (result.next()) {
            List<Object> row = new ArrayList<Object>();
            for (int i = 0; i < result.getColumnCount(); i++) row.add(result.getObject(i));
            rows.add(row);
        }
        return rows;
    }

    static ParameterList parameters(String... namesAndValues) {
        ParameterList list = new ParameterList();
        // Reads the arguments in name, value pairs; with an odd count the last name has no value
        // and reading i + 1 throws. Names are passed as written, which is why tests use both "id"
        // and "@min".
        for (int i = 0; i < namesAndValues.length; i += 2) list.add(new Parameter(namesAndValues[i], namesAndValues[i + 1]));
        return list;
    }

    static int queries() {
        // The count only grows, so tests take it before a call and compare afterwards to prove
        // whether the service was contacted.
        return BackEndTest.server.requestCount("query");
    }

    static String message(ExtendedConnection connection, String sql) {
        // Runs sql without parameters, requires an ApiException, and returns its message for the
        // test to compare.
        return assertThrows(ApiException.class, () -> connection.executeQuery(sql, null)).getMessage();
    }

    @Test
    void selectReturnsTheServiceRowsWithAndWithoutParameters() throws Exception {
        ExtendedConnection connection = open("");
        assertEquals(List.of(List.of(1, "Alice"), List.of(2, "Bob"), List.of(3, "Carol")),
                rows(connection.executeQuery("SELECT ID, NAME FROM SALES.CUSTOMERS", null)));
        // With id bound to "1", the filter ID > 1 leaves only the rows with ID 2 and 3.
        assertEquals(List.of(List.of("Bob"), List.of("Carol")),
                rows(connection.executeQuery("SELECT NAME FROM SALES.CUSTOMERS WHERE ID > @id", parameters("id", "1"))));
        // the formatter's [..] names and || binding more loosely than +, as the service reads them
        ApiResponse named = connection.executeQuery("SELECT NAME AS \"Customer Name\" FROM SALES.CUSTOMERS WHERE ID = 1", null);
        // The AS alias becomes the column label, which is read through ResultColumn.
        assertEquals("Customer Name", ((ResultColumn) named.getColumns()[0]).getLabel());
        assertEquals(List.of(List.of("Alice")), rows(named));
        // Because + binds tighter than ||, ID 1 becomes 1 + 100 = 101 before the concatenation,
        // giving "No. 101".
        assertEquals(List.of(List.of("No. 101")),
                rows(connection.executeQuery("SELECT 'No. ' || ID + 100 AS L FROM SALES.CUSTOMERS WHERE ID = 1", null)));
    }

    @Test
    void autoCacheCopiesTheTablesAndAnswersFromTheCacheUnderTheOriginalNames() throws Exception {
        ExtendedConnection connection = open("AutoCache=true");
        String sql = "SELECT C.ID, NAME AS WHO, BALANCE * 2 FROM SALES.CUSTOMERS AS C WHERE ID >= @min";
        int before = queries();
        ApiResponse result = connection.executeQuery(sql, parameters("@min", "2"));
        // Exactly one query reaches the service; the SELECT itself is answered from the loaded
        // copy.
        assertEquals(before + 1, queries()); // the SELECT * that loads the cache
        ColumnInfo[] columns = result.getColumns();
        // Column names are the select expressions as written, with the alias dropped; labels carry
        // the alias WHO instead of NAME.
        assertEquals(List.of("C.ID", "NAME", "BALANCE * 2"), Arrays.stream(columns).map(ColumnInfo::getColumnName).toList());
        assertEquals(List.of("C.ID", "WHO", "BALANCE * 2"), Arrays.stream(columns).map(c -> ((ResultColumn) c).getLabel()).toList());
        // A base table is reported only for plain column references; the computed BALANCE * 2 has
        // none.
        assertEquals(Arrays.asList("CUSTOMERS", "CUSTOMERS", null), Arrays.stream(columns).map(ColumnInfo::getBaseTable).toList());
        // ID >= 2 keeps IDs 2 and 3, and the doubled balance comes back as a BigDecimal with two
        // decimal places.
        assertEquals(List.of(List.of(2, "Bob", new BigDecimal("0.00")), List.of(3, "Carol", new BigDecimal("150.50"))), rows(result));

        // the cache database holds the copy under the cache names
        try (Connection cache = DriverManager.getConnection("jdbc:h2:file:" + temp.resolve("cache" + caches).resolve("cache")
                + ";DATABASE_TO_UPPER=FALSE")) {
            // The H2 file database sits at cacheN/cache. DATABASE_TO_UPPER=FALSE keeps the stored
            // case, so the schema and table stay SALES.CUSTOMERS while the columns are in lower
            // case.
            var names = cache.getMetaData().getColumns(null, "SALES", "CUSTOMERS", null);
            List<String> cached = new ArrayList<String>();
            while (names.next()) cached.add(names.getString("COLUMN_NAME"));
            // All five service columns are copied, not only the ones the query selected.
            assertEquals(List.of("id", "name", "balance", "active", "created"), cached);
        }
        // within CacheTolerance the cache answers without asking the service for the table again
        assertEquals(List.of(List.of("Alice")), rows(connection.executeQuery("SELECT NAME FROM SALES.CUSTOMERS WHERE ID = 1", null)));
        // unquoted names match the service's in any case, and a three-part name drops the service's catalog: the same copy
        for (String other : List.of("SELECT Id, Name FROM Sales.Customers WHERE Id = @id", "SELECT ID, NAME FROM CONNECT.SALES.CUSTOMERS WHERE ID = @id"))
            assertEquals(List.of(List.of(2, "Bob")), rows(connection.executeQuery(other, parameters("id", "2"))), other);
        // Still only one query: the next three statements, including the different-case and
        // three-part forms, all read the same copy.
        assertEquals(before + 1, queries());
        // a name that needs brackets is cached too
        connection.executeQuery("CREATE TABLE ITEMS ([item name] VARCHAR(9)) AS SELECT 'pen'", null);
        // The CREATE TABLE ... AS SELECT above made the table with the bracketed column, and
        // reading it back by that name returns the stored value.
        assertEquals(List.of(List.of("pen")), rows(connection.executeQuery("SELECT [item name] FROM ITEMS", null)));
    }

    @Test
    void autoCacheSpellsOutTheStarAndLeavesProcedureCallsToTheService() throws Exception {
        ExtendedConnection connection = open("AutoCache=true");
        // a statement the parser does not read goes to the service as written
        assertEquals(List.of(List.of(3), List.of(2)), rows(connection.executeQuery("SELECT ID FROM SALES.CUSTOMERS WHERE ID > 1 ORDER BY ID DESC", null)));
        // The star is spelled out to the table's columns, and those names come back in the
        // service's upper case.
        ApiResponse result = connection.executeQuery("SELECT * FROM SALES.CUSTOMERS WHERE ID = 2", null);
        assertEquals(List.of("ID", "NAME", "BALANCE", "ACTIVE", "CREATED"), Arrays.stream(result.getColumns()).map(ColumnInfo::getColumnName).toList());
        assertEquals("Bob", rows(result).get(0).get(1));
        // Procedure calls bypass the cache, so exactly one "exec" request is counted; the second
        // value of the first row returned is 3.
        int before = BackEndTest.server.requestCount("exec");
        assertEquals(3, rows(connection.executeQuery("EXEC SALES.ADDORDER 3, 1.5", null)).get(0).get(1));
        assertEquals(before + 1, BackEndTest.server.requestCount("exec"));
    }

    @Test
    void aToleranceOfZeroReloadsTheTableForEveryQuery() throws Exception {
        ExtendedConnection connection = open("AutoCache=true;CacheTolerance=0");
        int before = queries();
        // With a zero tolerance, each pass adds one query: i = 1 gives before + 1 and i = 2 gives
        // before + 2, so the copy is never reused.
        for (int i = 1; i <= 2; i++) {
            assertEquals(List.of(List.of(3)), rows(connection.executeQuery("SELECT N FROM NUMBERS WHERE N = 3", null)));
            assertEquals(before + i, queries());
        }
    }

    @Test
    void cachingFailuresAndTheQueriesThatSkipTheCache() throws Exception {
        // A CacheConnection URL that no JDBC driver accepts makes the caching step fail, and the
        // failure is wrapped in the fixed AutoCache message.
        String failed = message(open("AutoCache=true;CacheConnection=jdbc:nope:cache"), "SELECT ID FROM SALES.CUSTOMERS");
        assertTrue(failed.startsWith("AutoCache execution failed. Please delete the cache data or disable AutoCache and try again. Error:"), failed);

        // the user views schema, by default or by name, and a CACHE directive go to the service
        ExtendedConnection connection = open("AutoCache=true;UserViewsSchemaName=PUBLIC");
        assertEquals(List.of(List.of(1), List.of(2)), rows(connection.executeQuery("SELECT N FROM PUBLIC.NUMBERS WHERE N < 3", null)));
        assertEquals(List.of(List.of("Bob")), rows(connection.executeQuery("CACHE SELECT NAME FROM SALES.CUSTOMERS WHERE ID = 2", null)));
        // Neither the query on the named user views schema nor the CACHE statement left an entry
        // in the connection's cache.
        assertTrue(connection.getSettings().getCache().isEmpty());
        // The default UserViews schema is not cached either: whatever error comes back, it is not
        // the AutoCache wrapper.
        String userViews = message(open("AutoCache=true"), "SELECT N FROM UserViews.NUMBERS");
        assertFalse(userViews.startsWith("AutoCache"), userViews);
    }

    @Test
    void theCachedQueryKeepsTheFiltersOnColumnsThatExistNowhere() throws Exception {
        ExtendedConnection connection = open("AutoCache=true");
        String sql = "SELECT @tag AS TAG, ID FROM SALES.ORDERS WHERE CUSTOMER_ID = @customer";
        ParameterList values = parameters("tag", "x", "customer", "1");
        // The @tag parameter is selected as a value, so each of customer 1's two orders carries
        // "x".
        assertEquals(List.of(List.of("x", 1), List.of("x", 2)), rows(connection.executeQuery(sql, values)));
        // REGION is a column of neither the service table nor the copy, and the error quotes it.
        String unknown = assertThrows(Exception.class, () -> connection.executeQuery(sql + " AND REGION = 'North'", values)).getMessage();
        assertTrue(unknown.contains("\"REGION\""), unknown);

        // level 0 strips nothing; parameters are stripped to their values, NULL without one
        ParsedQuery query = ParsedQuery.parse("SELECT ID FROM T WHERE ID = @id AND X IS NULL");
        FilterStripper stripper = new FilterStripper();
        // The stripper is run on the query before it is formatted below.
        stripper.process(query);
        SqlFormatter format = SqlFormatter.getInstance();
        // The formatter puts each AND operand in parentheses.
        assertEquals("SELECT ID FROM T WHERE (ID = @id) AND (X IS NULL)", format.format(query.getStatement()));
        RemoteQueryExecutor executor = new RemoteQueryExecutor();
        // The parameter named ID fills @id, so the match ignores case and the @ prefix; the quote
        // in the value is doubled inside the literal.
        executor.parameters = parameters("ID", "it's");
        assertEquals("SELECT ID FROM T WHERE (ID = 'it''s') AND (X IS NULL)", format.format(ParameterStripper.strip(query, executor).getStatement()));
        // strip returns a new query, and the original still holds @id.
        assertEquals("SELECT ID FROM T WHERE (ID = @id) AND (X IS NULL)", format.format(query.getStatement()));
        executor.parameters = null;
        // With no parameter list, the reference becomes NULL.
        assertEquals("SELECT NULL", format.format(ParameterStripper.strip(ParsedQuery.parse("SELECT @id"), executor).getStatement()));
    }

    @Test
    void cachedColumnNamesFollowTheCacheOptionsAndStayUniquePerTable() {
        // One resolution has a schema and one does not, so their keys in the name table differ.
        QueryResolution orders = QueryResolution.of(null, "SALES", "ORDERS").build(), other = QueryResolution.of(null, null, "OTHER").build();
        Hashtable<String, String> names = new Hashtable<String, String>();
        // Keys have the form "schema.table[column]" in lower case and map to the names already
        // used in the cache.
        names.put("sales.orders[id]", "id");
        names.put("other[order date]", "order_date");
        // For SALES.ORDERS with these flags, "Id" becomes id, which is already taken by
        // sales.orders[id], so the suffix _1 is added.
        assertEquals("id_1", CacheNaming.uniqueName(names, orders, "Id", false, true));
        // For OTHER with both flags false, the case is kept and "Id" is used as it is.
        assertEquals("Id", CacheNaming.uniqueName(names, other, "Id", false, false));
        // With the first flag set, "Order Date" becomes order_date; that name is taken only under
        // OTHER, so ORDERS gets it without a suffix.
        assertEquals("order_date", CacheNaming.uniqueName(names, orders, "Order Date", true, true));

        // Options are given as a comma-separated list in the first argument; with no arguments
        // both are off, and "true" as the second argument alone turns keepCase on.
        CacheOptions options = CacheOptions.from("KeepCase, NormalizeNames", null, null);
        assertTrue(options.keepCase && options.normalizeNames);
        options = CacheOptions.from(null, null, null);
        assertFalse(options.keepCase || options.normalizeNames);
        assertTrue(CacheOptions.from(null, "true", null).keepCase);
    }

    @Test
    void aSelectWithoutTableIsEvaluatedInMemoryOrDescribed() throws Exception {
        ExtendedConnection connection = open("");
        int before = queries();
        ApiResponse result = connection.executeQuery(
                "SELECT 1 + 2 * 3 AS N, 'a' || 'b' AS S, UPPER('x') AS U, LENGTH('abc') + 1, ATAN(0), NULL", null);
        // Arithmetic follows precedence, so 1 + 2 * 3 = 7 and LENGTH('abc') + 1 = 4, both as
        // BigDecimal; ATAN(0) comes back as the text "0.0", and NULL comes back as null.
        assertEquals(List.of(Arrays.asList(new BigDecimal("7"), "ab", "X", new BigDecimal("4"), "0.0", null)), rows(result));
        // A column without an alias is labelled with its expression text.
        assertEquals(List.of("N", "S", "U", "LENGTH('abc') + 1", "ATAN(0)", "NULL"),
                Arrays.stream(result.getColumns()).map(c -> ((ResultColumn) c).getLabel()).toList());
        // No query was sent: a SELECT without a table is evaluated in memory.
        assertEquals(before, queries());
        // A column name with no FROM to resolve it is refused.
        assertEquals("The table name is not specified.", message(connection, "SELECT 1, NAME"));
        // An unknown function is named in the error message.
        assertTrue(message(connection, "SELECT NOSUCH(1)").contains("NOSUCH"));

        // with SupportSchemaOnlyQuery the service describes the columns and no row comes back
        result = open("SupportSchemaOnlyQuery=true").executeQuery("SELECT 1 + 2 AS N", null);
        // SupportSchemaOnlyQuery sends one query so the service can describe the columns.
        assertEquals(before + 1, queries());
        assertEquals("N", result.getColumns()[0].getColumnName());
        assertFalse(result.next());
        // a nested select is a table: the service runs the query
        assertEquals(List.of(List.of(11)), rows(connection.executeQuery("SELECT T.V FROM (SELECT 11 AS V) AS T", null)));
    }

    @Test
    void execSpRunsTheProcedureItNames() throws Exception {
        ExtendedConnection connection = open("");
        int before = BackEndTest.server.requestCount("exec");
        // ExecSp runs the quoted EXEC, which returns AMOUNT 2.50 and CUSTOMER_ID 2.
        assertEquals(List.of(List.of(new BigDecimal("2.50"), 2)),
                rows(connection.executeQuery("SELECT AMOUNT, CUSTOMER_ID FROM ExecSp('EXEC SALES.ADDORDER 2, 2.5')", null)));
        assertEquals("There are no parameters specified in the ExecSP TableValueFunction.",
                message(connection, "SELECT * FROM ExecSp()"));
        // any other table function runs as a stored procedure call
        assertEquals("Procedure 'SALES.NOPE' does not exist.", message(connection, "SELECT * FROM SALES.NOPE()"));
        // Only two exec requests: one for ExecSp and one for SALES.NOPE, so the empty ExecSp()
        // failed without reaching the service.
        assertEquals(before + 2, BackEndTest.server.requestCount("exec"));
    }

    @Test
    void describeOnlyGivesTheColumnsWithoutRows() throws Exception {
        RemoteQueryExecutor executor = new RemoteQueryExecutor();
        executor.setConnection(open(""));
        executor.loadQuery(ParsedQuery.parse("SELECT ID, NAME AS WHO FROM SALES.CUSTOMERS WHERE ID = @id"));
        // The mode has to be set before compile, and run then binds the parameters.
        executor.setExecutionMode(TypeUtil.SCHEMA_ONLY);
        executor.compile();
        ApiResponse result = executor.run(parameters("id", "1"));
        // Labels still apply the alias WHO even though no row is fetched.
        assertEquals(List.of("ID", "WHO"), Arrays.stream(result.getColumns()).map(c -> ((ResultColumn) c).getLabel()).toList());
        assertFalse(result.next());
    }

    @Test
    void aMissingOrClosedConnectionIsRefusedBeforePlanning() throws Exception {
        RemoteQueryExecutor executor = new RemoteQueryExecutor();
        executor.loadQuery(ParsedQuery.parse("SELECT 1"));
        // compile without a connection fails with code "240".
        assertEquals("240", assertThrows(ApiException.class, executor::compile).getCode());
        ExtendedConnection connection = open("");
        connection.close();
        int before = queries();
        ApiException closed = assertThrows(ApiException.class, () -> connection.executeQuery("SELECT ID FROM SALES.CUSTOMERS", null));
        // A closed connection fails with code "201", and the query counter shows no request was
        // sent.
        assertEquals("201", closed.getCode());
        assertEquals(before, queries());
    }

    @Test
    void theModeIsAutoCacheOnlyWithoutACacheDirectiveAndAnExplicitModeStays() throws Exception {
        ExtendedConnection cached = open("AutoCache=true");
        // Each case is a connection, the SQL, the mode set before compile, and the mode expected
        // after compile. Mode 0 is resolved to 2 on an AutoCache connection without a CACHE
        // directive and to 1 otherwise, while an explicit 2 is kept.
        Object[][] cases = {{cached, "SELECT 1", 0, 2}, {cached, "CACHE SELECT 1", 0, 1}, {open(""), "SELECT 1", 0, 1},
            {open(""), "SELECT 1", 2, 2}};
        for (Object[] c : cases) {
            RemoteQueryExecutor executor = new RemoteQueryExecutor();
            executor.setConnection((ConnectionBase) c[0]);
            executor.loadQuery(ParsedQuery.parse((String) c[1]));
            executor.setMode((Integer) c[2]);
            executor.compile();
            assertEquals(c[3], executor.mode, (String) c[1]);
        }
    }

    /** A backup step that makes no copies: dropBackup is its own. */
    static class Backup extends TableBackupStep {
        Backup(DbConnection connection, LogWriter logger) {
            super(connection, true, logger);
            // Starts at 3; the test below expects dropBackup to set it to 1 when the drop succeeds
            // and to leave it at 3 when the drop fails.
            state = 3;
        }

        /**
         * No rows are copied, so the test covers only the dropping.
         */
        @Override
        public void copyRows(QueryResolution destination, DataReader reader) {}

        @Override
        public void createBackup(QueryResolution destination) {}
    }

    @Test
    void dropBackupDropsTheBackupTableRestoresAutoCommitAndLogsAFailure() throws Exception {
        File log = temp.resolve("backup.log").toFile();
        // Only CacheLocation is set, so the H2 file database is placed under temp/backup.
        ConnectionSettings2 settings = new ConnectionSettings2("CacheLocation=" + temp.resolve("backup"), ConnectionProperties.INSTANCE);
        try (DbConnection db = DbConnection.open(settings)) {
            QueryResolution orders = QueryResolution.of(null, null, "ORDERS").build();
            // The backup name is derived from ORDERS and the table is created first, so the first
            // drop has something to remove.
            QueryResolution backup = TableBackupStep.backupTableFor(orders);
            db.execute("CREATE TABLE " + backup.getDisplayName() + " (ID INT)");
            // The log file does not exist until something is written to it.
            Backup step = new Backup(db, new LogWriter(log.getPath(), 2));
            step.dropBackup(orders);
            assertFalse(db.hasTable(null, backup.getName()));
            assertTrue(db.getAutoCommit());
            assertEquals(1, step.state);
            // A successful drop writes nothing, so the log file is never created.
            assertFalse(log.exists());

            step.state = 3;
            // The backup table is already gone, so this drop fails: state stays 3, auto-commit is
            // still restored, and the failure is logged with the connection URL and the table
            // name.
            step.dropBackup(orders);
            assertEquals(3, step.state);
            assertTrue(db.getAutoCommit());
            String logged = Files.readString(log.toPath());
            assertTrue(logged.contains("[TableBackup:jdbc:h2:file:") && logged.contains("Unable to drop the backup table of 'ORDERS'. Error: "), logged);
        }
    }
}
