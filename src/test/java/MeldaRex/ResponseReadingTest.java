/*
 * Checks how the service's JSON answers are read. JsonResponseParser must report the same events
 * whether the text is fed whole or in slices cut anywhere. ValueConverter turns text into JDBC
 * values and back, MetadataResultSet exposes the parsed columns and rows, and RecordLoader fills
 * in metadata that the service leaves null. events records each listener callback as a string so
 * whole sequences can be compared at once; read parses into a MetadataResultSet, and answer builds
 * a minimal answer from a column layout.
 */
package MeldaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

/** Reading answers: the parser's state machine on text cut anywhere, the converters, RecordLoader's rules. */
class ResponseReadingTest {
    static final String ANSWER = "{\"results\": [{\"schema\": [{\"columnName\": \"ID\", \"dataType\": 8, \"nullable\": false},"
            + " {\"columnName\": \"NOTE\", \"columnLabel\": \"Note \\\"quoted\\\"\", \"dataType\": 5}],"
            + " \"rows\": [[1, \"a\\\"b\\\\c\\u00e9\"], [-2.5e3, null]], \"affectedRows\": 2}],"
            + " \"parameters\": {\"@Out\": {\"dataType\": 8, \"direction\": 4, \"value\": 7}}}";

    /** The events the parser reports for the text fed in slices ending at the cuts. */
    static List<String> events(String json, int... cuts) {
        List<String> out = new ArrayList<String>();
        JsonResponseParser parser = new JsonResponseParser(new ResponseListener() {
            public void addRow(int result, List<String> row) {
                out.add("row" + result + row);
            }

            public void setError(Exception error) {
                out.add("error " + ((ApiException) error).getCode() + ": " + error.getMessage());
            }

            public void addColumn(int result, Hashtable<String, String> column) {
                // A TreeMap sorts the keys, so the recorded text does not depend on Hashtable
                // order.
                out.add("column" + result + new TreeMap<String, String>(column));
            }

            public void setUpdateCountFromString(int result, String count) {
                out.add("affected" + result + " " + count);
            }

            public void addMetadata(String name, Hashtable<String, String> parameter) {
                out.add("parameter " + name + new TreeMap<String, String>(parameter));
            }
        });
        char[] chars = json.toCharArray();
        int from = 0;
        for (int cut : cuts) {
            // Each call gets the characters from the previous cut up to this one, so the parser
            // must carry a partly read token over to the next call.
            parser.parse(chars, from, cut - from);
            from = cut;
        }
        // The last call takes whatever follows the final cut.
        parser.parse(chars, from, chars.length - from);
        return out;
    }

    static MetadataResultSet read(String json) {
        // Settings are built from an empty connection string.
        MetadataResultSet result = new MetadataResultSet(new ConnectionSettings2("", ConnectionProperties.INSTANCE));
        new JsonResponseParser(result).parse(json.toCharArray(), 0, json.length());
        return result;
    }

    /** An answer with columns "NAME:code" and the given rows. */
    static String answer(String layout, String rows) {
        StringBuilder schema = new StringBuilder();
        // Columns are separated by spaces and each is split at ':'; for example "A:5" becomes
        // {"columnName":"A","dataType":5}, and rows are inserted as raw JSON.
        for (String column : layout.split(" ")) {
            String[] part = column.split(":");
            schema.append(schema.length() > 0 ? "," : "").append("{\"columnName\":\"").append(part[0])
                    .append("\",\"dataType\":").append(part[1]).append("}");
        }
        return "{\"results\":[{\"schema\":[" + schema + "],\"rows\":[" + rows + "]}]}";
    }

    @Test
    void parsesAnAnswerCutAnywhere() {
        List<String> expected = List.of("column0{columnName=ID, dataType=8, nullable=false}",
                "column0{columnLabel=Note \"quoted\", columnName=NOTE, dataType=5}",
                "row0[1, a\"b\\c\u00e9]", "row0[-2.5e3, null]", "affected0 2",
                "parameter @Out{dataType=8, direction=4, value=7}");
        assertEquals(expected, events(ANSWER));
        // Cuts at each single position from 1 to length - 1, then at all of them together, so the
        // last run feeds one character per call.
        int[] everyChar = new int[ANSWER.length() - 1];
        for (int i = 1; i < ANSWER.length(); i++) {
            assertEquals(expected, events(ANSWER, i), "cut at " + i);
            everyChar[i - 1] = i;
        }
        assertEquals(expected, events(ANSWER, everyChar));
        // a result's count is reported once, and not again for a later result
        assertEquals(List.of("affected0 3", "row1[1]"), events("{\"results\":[{\"affectedRows\":3,\"rows\":[]},{\"rows\":[[1]]}]}"));
    }

    @Test
    void reportsBothErrorForms() {
        // Two error shapes are checked: an object with code and message, and a top-level
        // statusCode with an error string. Each is cut mid-text, and both must yield the code and
        // the unescaped message.
        assertEquals(List.of("error 500: Bad \"thing\""), events("{\"error\": {\"code\": \"500\", \"message\": \"Bad \\\"thing\\\"\"}}", 30));
        assertEquals(List.of("error 404: Not found"), events("{\"statusCode\": 404, \"error\": \"Not found\"}", 17));
    }

    @Test
    void anErrorAfterTheRowsEndsTheReading() throws Exception {
        MetadataResultSet result = read("{\"results\":[{\"schema\":[{\"columnName\":\"A\",\"dataType\":5}],\"rows\":[[\"x\"]]}],"
                + "\"error\":{\"code\":\"500\",\"message\":\"boom\"}}");
        // The row parsed before the error is still returned, and the error surfaces when a value
        // is read.
        assertTrue(result.next());
        assertEquals("boom", assertThrows(ApiException.class, () -> result.getValue(0, Types.VARCHAR)).getMessage());
    }

    @Test
    void convertsTextToEachJdbcType() {
        ValueConverter converter = new ValueConverter();
        Object[][] cases = {
                {Types.BOOLEAN, "true", true}, {Types.BIT, "1", true}, {Types.BOOLEAN, "no", false},
                {Types.TINYINT, "7", (byte) 7}, {Types.SMALLINT, "-7", (short) -7}, {Types.INTEGER, "70", 70},
                {Types.BIGINT, "7000000000", 7000000000L}, {Types.REAL, "1.5", 1.5f}, {Types.DOUBLE, "-2.5e3", -2500.0},
                {Types.DATE, "2024-01-15", Date.valueOf("2024-01-15")}, {Types.TIME, "10:20:30", Time.valueOf("10:20:30")},
                {Types.TIMESTAMP, "2017-06-15T01:01:01.000Z", Timestamp.valueOf("2017-06-15 01:01:01")},
                {Types.TIMESTAMP, "2024-04-01 10:00:00", Timestamp.valueOf("2024-04-01 10:00:00")},
                {Types.VARCHAR, "text", "text"}, {Types.INTEGER, null, null}};
        // A precision of -1 is passed throughout; "no" reads as false, "1" as true for BIT, and an
        // ISO timestamp ending in Z gives the same value as the space-separated form.
        for (Object[] c : cases) assertEquals(c[2], converter.convert(c[1], (Integer) c[0], -1), c[0] + " " + c[1]);
        // A scale of 2 pads 12.5 to 12.50, while -1 keeps the digits as given.
        assertEquals(new BigDecimal("12.50"), converter.convert("12.5", Types.DECIMAL, 2));
        assertEquals(new BigDecimal("12.345"), converter.convert("12.345", Types.NUMERIC, -1));
        // Binary values are read as base64 text, and toNative below writes them back the same way.
        assertArrayEquals(new byte[] {1, 2}, (byte[]) converter.convert("AQI=", Types.VARBINARY, -1));
        // Bad numeric text throws NumberFormatException directly, without an ApiException wrapper.
        assertThrows(NumberFormatException.class, () -> converter.convert("x", Types.INTEGER, -1));

        // normalize writes plain notation, so 1E+3 becomes "1000".
        assertEquals("1000", converter.normalize(new BigDecimal("1E+3")));
        assertEquals("AQI=", converter.toNative(new byte[] {1, 2}));
        assertEquals("2024-01-15", converter.normalize(Date.valueOf("2024-01-15")));
    }

    @Test
    void resultColumnsConvertByTheirTypeAndRefuseTimeAsDate() throws Exception {
        // The assertions below show that type codes 12, 16 and 8 are read as DECIMAL, time and
        // integer.
        MetadataResultSet result = read(answer("AMOUNT:12 AT:16 N:8", "[\"12.5\",\"10:20:30\",7]"));
        ColumnInfo amount = result.getColumns()[0];
        // DECIMAL without precision or scale takes the type's defaults
        assertEquals(Types.DECIMAL, amount.getDataType());
        assertEquals(38, amount.getPrecision());
        assertEquals(16, amount.getScale());
        assertTrue(result.next());
        assertEquals(7, result.getObject(2));
        // The same cell read as VARCHAR comes back as text.
        assertEquals("7", result.getValue(2, Types.VARCHAR));
        assertEquals(Time.valueOf("10:20:30"), result.getObject(1));
        // Reading a time column as DATE is refused instead of being converted.
        ApiException refused = assertThrows(ApiException.class, () -> result.getValue(1, Types.DATE));
        assertEquals("The conversion from time to DATE is unsupported.", refused.getMessage());
        assertFalse(result.next());
    }

    @Test
    void recordLoaderFillsWhatTheServiceLeavesOut() throws Exception {
        String columns = "C:5 S:5 T:5 NAME:5 TYPE:8 TN:5 LEN:8 PREC:8 SCALE:8 R:5 POS:8 REQ:14 AI:14 CS:14 DEF:14";
        ColumnInfo[] decimal = RecordLoader.readColumns(read(answer(columns,
                "[\"C\",\"S\",\"T\",\"AMOUNT\",12,\"DECIMAL\",null,null,null,null,1,false,false,false,false]")), new TypeMap());
        assertEquals(Types.DECIMAL, decimal[0].getDataType());
        assertEquals(38, decimal[0].getPrecision());
        assertEquals(16, decimal[0].getScale());

        PrimaryKeyInfo[] keys = RecordLoader.readPrimaryKeys(read(answer("C:5 S:5 T:5 COL:5 KEY:5 SEQ:7",
                "[\"C\",\"S\",\"T\",\"ID\",null,1],[null,null,\"T\",\"ID\",\"\",1]")));
        assertEquals("C_S_T_PRIMARYKEY", keys[0].getKeyName());
        assertEquals("T_PRIMARYKEY", keys[1].getKeyName());

        ForeignKeyInfo[] foreign = RecordLoader.readForeignKeys(read(answer("PC:5 PS:5 PT:5 PCOL:5 PK:5 FC:5 FS:5 FT:5 FCOL:5 FK:5 SEQ:7",
                "[\"C\",\"S\",\"A\",\"ID\",null,\"C\",\"S\",\"B\",\"A_ID\",null,1]")));
        // The primary-key name joins the referenced catalog, schema, table and column; the
        // foreign-key name joins the referencing ones and then appends the primary-key name.
        assertEquals("C_S_A_ID", foreign[0].getPkName());
        assertEquals("C_S_B_A_ID_C_S_A_ID", foreign[0].getFkName());

        // a text parameter may come without length, scale and radix
        ProcParameter[] text = RecordLoader.readProcedureParameters(read(answer("C:5 S:5 P:5 NAME:5 CT:8 TYPE:8 TN:5 LEN:8 SCALE:8 RADIX:8 R:5 N:14 AI:14 POS:8",
                "[\"C\",\"S\",\"P\",\"Note\",1,5,\"VARCHAR\",null,null,null,null,true,false,1]")));
        assertEquals(Types.VARCHAR, text[0].getDataType());
    }
}
