package MeldaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SqlStatementTest {
    private static final SqlFormatter FORMATTER = SqlFormatter.getInstance();

    private static List<String> names(ColumnList<QueryOption> options) {
        List<String> names = new ArrayList<>();
        options.forEach(option -> names.add(option.getName()));
        return names;
    }

    private static Object value(QueryOption option) throws Exception {
        return option.getValue().evaluate().getValue();
    }

    private static LiteralExpression evaluate(String expression) throws Exception {
        ParsedQuery query = ParsedQuery.parse("SELECT " + expression);
        assertNull(query.getParseError());
        return query.getSelect().getColumns().get(0).getExpression().evaluate();
    }

    private static String error(String sql) {
        ParsedQuery query = ParsedQuery.parse(sql);
        assertNull(query.getQueryNode());
        assertNull(query.getStatementType());
        return query.getParseError().getMessage();
    }

    @Test
    void loadFolderGivesTargetOptionsAndProjection() throws Exception {
        ParsedQuery query = ParsedQuery.parse("LOADFOLDER INTO [Folder].[Files] WITH OnModified='UPSERT', Projection='Name AS FileName, Size AS Bytes'");
        assertEquals(StatementType.LOADFOLDER, query.getStatementType());
        assertEquals("Folder.Files", query.getTableReference().getFullName());
        LoadFolderNode node = (LoadFolderNode) query.getStatement();
        assertEquals(List.of("OnModified", "Projection"), names(node.getOptions()));
        assertEquals("UPSERT", value(node.getOptions().get(0)));
        assertEquals("Name AS FileName, Size AS Bytes", value(node.getOptions().get(1)));
        assertEquals("LOADFOLDER INTO Folder.Files WITH OnModified = 'UPSERT', Projection = 'Name AS FileName, Size AS Bytes'", FORMATTER.format(node));

        LoadFolderNode copy = (LoadFolderNode) node.clone();
        ColumnList<Column> projection = new ColumnList<>();
        projection.add(new NamedColumn("Path", "Where"));
        copy.setProjection(projection);
        assertEquals("Path AS [Where]", value(copy.getOptions().get(1)));
        copy.setProjection(new ColumnList<>());
        assertEquals(List.of("OnModified"), names(copy.getOptions()));
        assertEquals("Name AS FileName, Size AS Bytes", value(node.getOptions().get(1)));
    }

    @Test
    void loadFolderRefusesWrongOnModifiedAndUnsupportedOptions() {
        assertEquals("Wrong value for OnModified: 'MERGE'. Allowed values are UPSERT and APPEND At position 35: 'MERGE'",
            error("LOADFOLDER INTO t WITH OnModified='MERGE'"));
        for (String option : List.of("OnSuccess", "OnError", "OnSuccessFolder", "OnErrorFolder")) {
            assertEquals("Option " + option + " not supported yet.", error("LOADFOLDER INTO t WITH " + option + "='x'"));
        }
    }

    @Test
    void selectGivesTableColumnsParametersAndFormatsBack() throws Exception {
        ParsedQuery query = ParsedQuery.parse("select o.Name AS N, [Unit Price] * 2 AS Total FROM [Sales].[Orders] AS o WHERE Id = @id AND Qty > ?");
        assertEquals(StatementType.SELECT, query.getStatementType());
        assertFalse(query.isProcedureCall());
        assertNull(query.getProcedureReference());
        QueryResolution table = query.getSource().getTable();
        assertEquals(List.of("Sales", "Orders", "o"), List.of(table.getSchema(), table.getName(), table.getQualifier()));
        assertSame(table, query.getTableReference());
        assertSame(table, query.getStatement().getResolution());

        ColumnList<Column> columns = query.getSelect().getSelectList();
        assertEquals(List.of("N", "o.Name", "o"), List.of(columns.get(0).getName(), columns.get(0).getText(), columns.get(0).getReference().getQualifier()));
        assertEquals(List.of("Total", "[Unit Price] * 2"), List.of(columns.get(1).getAlias(), columns.get(1).getText()));
        assertTrue(columns.get(1).isExpression());
        assertNull(columns.get(1).getReference());
        assertTrue(query.getSource().hasParameters());
        List<String> parameters = new ArrayList<>();
        query.getSelect().getQueryContext().getParameters().forEach(p -> parameters.add(p.getName()));
        assertEquals(List.of("@id", "?"), parameters);

        String sql = FORMATTER.format(query.getQueryNode());
        assertEquals("SELECT o.Name AS N, [Unit Price] * 2 AS Total FROM Sales.Orders AS o WHERE (Id = @id) AND (Qty > ?)", sql);
        assertEquals(sql, FORMATTER.format(ParsedQuery.parse(sql).getQueryNode()));

        ParsedQuery into = ParsedQuery.parse("SELECT INTO [Backup] * FROM Orders");
        assertEquals(StatementType.SELECTINTO, into.getStatementType());
        assertEquals("Backup", into.getSelect().getInto().getName());
        assertEquals(ItemKind.WILDCARD, into.getSelect().getColumns().get(0).getItemKind());

        ParsedQuery noTable = ParsedQuery.parse("SELECT 'A-1' AS OrderId, 2 + 3 AS Qty");
        assertNull(noTable.getSource().getTable());
        assertEquals("", noTable.getSource().getTableName());
        assertNull(noTable.getTableReference());
        Column qty = noTable.getSelect().getColumns().get(1);
        assertEquals("Qty", qty.getName());
        assertEquals(new BigDecimal("5"), qty.getExpression().getLiteral().getValue());
    }

    @Test
    void execParsesAsProcedureCallWithArguments() {
        for (String keyword : List.of("EXEC", "execute")) {
            ParsedQuery query = ParsedQuery.parse(keyword + " [Sales].[AddOrder] 'A-1', 5");
            assertTrue(query.isProcedureCall());
            assertEquals(StatementType.EXECUTE, query.getStatementType());
            assertNull(query.getTableReference());
            assertNull(query.getSource());
            QueryResolution procedure = query.getProcedureReference().getResolution();
            assertEquals(List.of("Sales", "AddOrder"), List.of(procedure.getSchema(), procedure.getName()));
            ColumnList<Expression> arguments = query.getProcedureReference().getArguments();
            assertEquals("A-1", arguments.get(0).getLiteral().getValue());
            assertEquals(new BigDecimal("5"), arguments.get(1).getLiteral().getValue());
            assertEquals("EXEC Sales.AddOrder 'A-1', 5", FORMATTER.format(query.getQueryNode()));
        }
        ParsedQuery bare = ParsedQuery.parse("EXEC p;");
        assertTrue(bare.getProcedureReference().getArguments().isEmpty());
        // A parameter argument has no value before the call runs.
        assertEquals(LiteralType.NULL, ParsedQuery.parse("EXEC p @a").getProcedureReference().getArguments().get(0).getLiteral().getType());
    }

    @Test
    void malformedStatementsAreRefusedPointingAtTheFault() {
        assertEquals("Unexpected 'Orders'. At position 13: Orders WHERE Id = 1", error("SELECT Name Orders WHERE Id = 1"));
        assertEquals("Unclosed quote. At position 8: 'abc FROM t", error("SELECT 'abc FROM t"));
        assertEquals("Unclosed bracket. At position 15: [Orders", error("SELECT * FROM [Orders"));
        assertEquals("Expected a name but found end of statement. At the end of the statement.", error("SELECT a FROM"));
        assertEquals("Unexpected end of statement. At the end of the statement.", error("SELECT a WHERE"));
        assertEquals("Expected ')' but found end of statement. At the end of the statement.", error("SELECT f(1, 2"));
        assertEquals("Unexpected character '#'. At position 8: #a", error("SELECT #a"));
        assertEquals("Invalid number '1.2.3'. At position 8: 1.2.3", error("SELECT 1.2.3"));
        assertEquals("Unexpected 'UPDATE'. At position 1: UPDATE t SET a = 1", error("UPDATE t SET a = 1"));
        assertTrue(error("SELECT * FROM a.b.c.d").startsWith("A table name has at most three parts"));
    }

    @Test
    void namedColumnMatchesAnyCaseReportsNullSourceAndClones() {
        QueryResolution orders = QueryResolution.of(null, "Sales", "Orders").build();
        ValueSource nullSource = () -> new LiteralExpression(LiteralType.NULL, null);
        NamedColumn column = new NamedColumn(orders, "Name", "Label", nullSource);
        assertTrue(column.matchesName("NAME"));
        assertFalse(column.matchesName("Label"));
        assertFalse(column.matchesName(""));
        assertTrue(column.isNullSource());
        assertTrue(column.hasValidSource());
        assertFalse(new NamedColumn("x", () -> new LiteralExpression(LiteralType.STRING, "a")).isNullSource());
        assertFalse(new NamedColumn("x").isNullSource());
        assertFalse(new NamedColumn("x").hasValidSource());

        NamedColumn copy = (NamedColumn) column.clone();
        assertNotSame(column, copy);
        assertEquals(List.of("Name", "Label"), List.of(copy.getName(), copy.getFullName()));
        assertTrue(copy.isAliasName());
        assertSame(nullSource, copy.getSource());
        assertSame(orders, copy.getOwner());
        assertEquals("Name AS Label", FORMATTER.format(copy));
    }

    @Test
    void expressionsFollowPrecedenceAndEvaluateConstants() throws Exception {
        assertEquals(new BigDecimal("7"), evaluate("1 + 2 * 3").getValue());
        assertEquals(new BigDecimal("9"), evaluate("(1 + 2) * 3").getValue());
        assertEquals(new BigDecimal("1"), evaluate("-2 - -3").getValue());
        assertEquals(new BigDecimal("3"), evaluate("7 % 4").getValue());
        assertEquals(new BigDecimal("2"), evaluate("6 & 3").getValue());
        assertEquals(new BigDecimal("2.5"), evaluate("10 / 4").getValue());
        assertEquals("it's 1.50", evaluate("'it''s ' || 1.50").getValue());
        assertEquals(LiteralType.NULL, evaluate("1 + NULL").getType());
        assertEquals("'x' is not a number.", assertThrows(ApiException.class, () -> evaluate("'x' + 1")).getMessage());
        assertEquals("The expression t.a has no value before the query runs.", assertThrows(ApiException.class, () -> evaluate("t.a")).getMessage());

        String sql = "SELECT 1 - (2 - 3), -(1 + 2), 'a''b', NULL FROM t WHERE NOT a IS NULL OR b IS NOT NULL AND c <> d";
        String formatted = FORMATTER.format(ParsedQuery.parse(sql).getQueryNode());
        assertEquals("SELECT 1 - (2 - 3), -(1 + 2), 'a''b', NULL FROM t WHERE (NOT (a IS NULL)) OR ((b IS NOT NULL) AND (c <> d))", formatted);
        assertEquals(formatted, FORMATTER.format(ParsedQuery.parse(formatted).getQueryNode()));
    }

    @Test
    void tableSourcesNamesBuilderAndVisitor() throws Exception {
        QueryResolution function = ParsedQuery.parse("SELECT * FROM ExecSp('EXEC [p] 1') AS x").getSource().getTable();
        assertTrue(function.isFunction());
        assertEquals(List.of("ExecSp", "x"), List.of(function.getName(), function.getQualifier()));
        assertEquals("EXEC [p] 1", function.getFunctionCall().getArguments().get(0).getLiteral().getValue());

        ParsedQuery nested = ParsedQuery.parse("CACHE SELECT a FROM (SELECT b FROM UserViews.t) AS s");
        assertEquals("CACHE", nested.getCacheDirective());
        assertNull(ParsedQuery.parse("SELECT 1").getCacheDirective());
        QueryResolution outer = nested.getSource().getTable();
        assertTrue(outer.isNested());
        assertEquals("UserViews", outer.getNestedSource().getTable().getSchema());
        assertEquals("SELECT a FROM (SELECT b FROM UserViews.t) AS s", FORMATTER.format(nested.getQueryNode()));

        ParsedQuery copy = (ParsedQuery) nested.clone();
        assertNotSame(nested.getSelect().getColumns().get(0), copy.getSelect().getColumns().get(0));
        List<String> schemas = new ArrayList<>();
        new QueryVisitor() {
            @Override
            protected QueryResolution visitTable(QueryResolution table) {
                schemas.add(table.getSchema());
                return table.isNested() ? table : QueryResolution.of("db", "main", table.getName()).build();
            }
        }.traverse(copy);
        assertEquals(Arrays.asList(null, "UserViews"), schemas);
        assertEquals("SELECT a FROM (SELECT b FROM db.main.t) AS s", FORMATTER.format(copy.getQueryNode()));
        assertEquals("SELECT a FROM (SELECT b FROM UserViews.t) AS s", FORMATTER.format(nested.getQueryNode()));

        SelectBuilder builder = new SelectBuilder(null);
        builder.addTable(QueryResolution.builder(null, "Sales", "Order Lines").build());
        assertEquals("SELECT * FROM Sales.[Order Lines]", SqlFormatter.create().append(builder).toSql());

        QueryResolution name = TableNameParser.parse(new TableNameInput("cat.[My Schema].\"tbl\""));
        assertEquals("cat.My Schema.tbl", name.getFullName());
        assertEquals("cat.[My Schema].tbl", name.getDisplayName());
        assertThrows(ApiException.class, () -> TableNameParser.parse(new TableNameInput("EXEC p")));
    }
}
