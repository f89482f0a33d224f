/*
 * Unit checks for small classes: TarEntry's mode, type flag, length and data-stream rules;
 * MimeAttachment header parsing; ErrorDetails text; AttributeAccessor over a caller-supplied
 * store; three script functions; LocalizedMessages formatting; and ContinueStatementException. The
 * tests under "Jobs" show normal use, and those under "Rules" pin edge cases and errors. MapStore
 * backs AttributeAccessor with a HashMap that tests can inspect directly after each call.
 */
package MeldaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmallPartsTest {
    /** The caller's store: a map of names to values, null deletes. */
    static class MapStore implements AttributeStore {
        /**
         * Each name maps to a Vector of its values; setValue replaces them with a single value.
         */
        final Map<String, Vector<String>> map = new HashMap<>();

        public String getName() { return "test"; }
        /**
         * Sorted, so the name lists the accessor returns have a fixed order.
         */
        public String[] getNames() { return map.keySet().stream().sorted().toArray(String[]::new); }
        public Vector getValues(String name) { return map.get(name); }
        public void setValue(String name, String value) {
            if (value == null) map.remove(name);
            else map.put(name, new Vector<>(List.of(value)));
        }
    }

    // Jobs

    @Test
    void tarEntryKeepsItsModeFieldAndCopies() throws Exception {
        TarEntry entry = new TarEntry();
        entry.setMode("755");
        // The mode "755" is stored as eight bytes: octal digits padded with zeros, then a NUL.
        assertArrayEquals(new byte[] {'0', '1', '0', '0', '7', '5', '5', 0}, entry.getModeBytes());
        assertEquals("755", entry.getModeString());
        entry.setTypeFlag(2);
        entry.setData("abc".getBytes());
        entry.setGid(100);
        entry.setLinkTarget("target.txt");
        entry.setOffset(512);
        TarEntry copy = (TarEntry) entry.clone();
        assertEquals(100, copy.getGid());
        assertEquals("target.txt", copy.getLinkTarget());
        assertEquals(512, copy.getOffset());
        assertEquals("755", copy.getModeString());
        // The copy has its own mode byte array, not a shared one.
        assertNotSame(entry.getModeBytes(), copy.getModeBytes());
        // Type flag 2 marks the entry as a link.
        assertTrue(copy.getLink());
        assertEquals("abc", new String(copy.getDataStream().readAllBytes()));
    }

    @Test
    void mimeAttachmentTakesCharsetAndName() {
        MimeAttachment part = new MimeAttachment();
        part.setContentType("text/plain; format=flowed; charset=\"utf-8\"");
        // The charset is taken from the quoted parameter, with the quotes removed.
        assertEquals("utf-8", part.getCharset());
        part.setFile("dir" + File.separator + "order.edi");
        // The name is the last segment of the file path.
        assertEquals("order.edi", part.getName());
        part.setEnabled(false);
        part.setName("\"a.txt\"");
        assertEquals("a.txt", part.getName());
        // Setting the name turns the part back on after setEnabled(false), and the surrounding
        // quotes are dropped.
        assertTrue(part.isEnabled());
    }

    @Test
    void errorDetailsNamesCodeSeverityAndDescriptions() {
        ErrorDetails details = new ErrorDetails("E1", 2, "retry", "");
        // Severity 2 prints as HIGH, and the descriptions are added to the text only once they are
        // set.
        assertEquals("errorCode: E1, severity: HIGH", details.toString());
        details.setShortDescription("short");
        details.setDescription("long");
        assertEquals("errorCode: E1, severity: HIGH, ShortDescription: short, Description: long", details.toString());
    }

    @Test
    void attributeAccessorReadsAndWritesTheCallersStore() throws Exception {
        MapStore store = new MapStore();
        AttributeAccessor accessor = new AttributeAccessor(store);
        accessor.putValue("a1", "x");
        assertTrue(accessor.trySetValue("a2", "y"));
        accessor.setValue("b", "z");
        // Occurrence 1 is the first value.
        assertEquals("x", accessor.getValue("a1", false, 1));
        // The pattern a* matches a1 and a2 but not b.
        assertEquals(List.of("a1", "a2"), accessor.listNames("a*", false));
        accessor.deleteValue("a1");
        assertFalse(store.map.containsKey("a1"));
    }

    @Test
    void functionsCapitalizeTakeAtanAndFindPositions() throws Exception {
        // Only the first letter is upper-cased, and the rest of the text is left as it is.
        assertEquals("Hello world", new CapitalizeFunction().capitalize("hello world", new String[0]));
        assertEquals(String.valueOf(Math.atan(1)), new AtanFunction().evaluate(new String[] {"1"}));
        // The result is the position counted from 1, so "b" in {"a", null, "b"} gives 3.
        assertEquals("3", new IndexOfFunction().evaluate(new String[] {"a", null, "b"}, new String[] {"b"}));
    }

    @Test
    void localizedMessagesLookUpAndFillArguments() {
        assertEquals("The DSN 'sales' does not exist.", LocalizedMessages.format("The DSN '{0}' does not exist.", "sales"));
        // This key is replaced by a different wording of the message.
        assertEquals("Test connection successful.", LocalizedMessages.format("Connection test successful."));
        CodedMessage coded = LocalizedMessages.formatWithCode("E7", "The database '{0}' doesn't exist.", "db");
        assertEquals("E7", coded.getCode());
        assertEquals("The database 'db' doesn't exist.", coded.getMessage());
        ErrorBuilder error = LocalizedMessages.exceptionBuilder("The query failed: '{0}'.", "boom").code(5).build();
        // The key maps to another wording, with the argument still filled in.
        assertEquals("The query fails, the reason is 'boom'.", ErrorUtil.toException(error).getMessage());
    }

    @Test
    void continueStatementCarriesMessageAndNode() {
        ScriptNode node = new ScriptNode() {};
        ContinueStatementException ex = new ContinueStatementException(node);
        // The fixed message and code come with the statement node the exception was raised from.
        assertEquals("rsb:continue can only be used within a enum or call", ex.getMessage());
        assertEquals("rsb:continue", ex.getCode());
        assertSame(node, ex.getSource());
    }

    // Rules

    @Test
    void tarModeMustBeThreeOctalDigits() {
        // "789" has non-octal digits and "75" is too short; both fail with code 129.
        for (String mode : new String[] {"789", "75"}) {
            ArchiveException ex = assertThrows(ArchiveException.class, () -> new TarEntry().setMode(mode));
            assertEquals(129, ex.getCode());
        }
    }

    @Test
    void tarTypeFlagsSetAndClearTheLink() {
        TarEntry entry = new TarEntry();
        entry.setTypeFlag(3);
        assertTrue(entry.getLink());
        entry.setTypeFlag(0);
        // Setting flag 0 after flag 3 leaves the link set, and only flag 1 clears it.
        assertTrue(entry.getLink());
        entry.setTypeFlag(1);
        assertFalse(entry.getLink());
    }

    @Test
    void tarLengthComesFromDeclaredSizeOrFile(@TempDir Path dir) throws Exception {
        TarEntry entry = new TarEntry();
        entry.setFilePath(Files.write(dir.resolve("f"), new byte[5]).toString());
        // With only a file path, the length is the file's size, and -1 when the file is missing.
        assertEquals(5, entry.getLength());
        entry.setFilePath(dir.resolve("missing").toString());
        assertEquals(-1, entry.getLength());
        entry.setSize(9);
        entry.setDeclaredSize(12);
        // A declared size takes precedence over the size set before it.
        assertEquals(12, entry.getLength());
    }

    @Test
    void tarDataStreamPrefersDataOverStream() throws Exception {
        TarEntry entry = new TarEntry();
        InputStream stream = new ByteArrayInputStream(new byte[] {1});
        entry.setStream(stream);
        // The stream is returned as is until data is set; after that, the data is read instead.
        assertSame(stream, entry.getDataStream());
        entry.setData(new byte[] {2});
        assertEquals(2, entry.getDataStream().read());
    }

    @Test
    void mimeCharsetKeptWithoutParameterAndEmptyNameIgnored() {
        MimeAttachment part = new MimeAttachment();
        part.setContentType("text/plain;charset=iso-8859-1");
        assertEquals("iso-8859-1", part.getCharset());
        part.setContentType("text/html; name=\"a;b\"");
        // A header without a charset keeps the earlier one, and the semicolon inside the quoted
        // name does not split the parameters.
        assertEquals("iso-8859-1", part.getCharset());
        part.setName("");
        // An empty name is ignored, and getName returns its default.
        assertEquals("rfc1767.edi", part.getName());
    }

    @Test
    void attributeOccurrencesCountFromOneAndMustBeExplicit() throws Exception {
        MapStore store = new MapStore();
        store.map.put("a", new Vector<>(List.of("v1", "v2")));
        store.map.put("b", new Vector<>(List.of("w")));
        AttributeAccessor accessor = new AttributeAccessor(store);
        // Occurrence 2 is the second value, and one past the last gives null.
        assertEquals("v2", accessor.getValue("a", false, 2));
        assertNull(accessor.getValue("a", false, 3));
        // -1 is accepted for a name with a single value but refused for a name with several, and
        // the message points to the attrname#1 form; 0 is always refused.
        assertEquals("w", accessor.getValue("b", false, -1));
        ApiException zero = assertThrows(ApiException.class, () -> accessor.getValue("a", false, 0));
        assertTrue(zero.getMessage().contains("cannot be 0"));
        ApiException many = assertThrows(ApiException.class, () -> accessor.getValue("a", false, -1));
        assertTrue(many.getMessage().contains("attrname#1"));
        // A null pattern lists every name.
        assertEquals(List.of("a", "b"), accessor.listNames(null, false));
        // Appending is refused, and the message ends with the store's name, "test".
        ApiException append = assertThrows(ApiException.class, () -> accessor.appendValue("a", "x"));
        assertTrue(append.getMessage().endsWith("by test"));
    }

    @Test
    void functionsRefuseMissingOrBadParameters() throws Exception {
        // Text that starts with a digit is returned unchanged, and null gives an empty string.
        assertEquals("1a", new CapitalizeFunction().capitalize("1a", null));
        assertEquals("", new CapitalizeFunction().capitalize(null, null));
        ApiException none = assertThrows(ApiException.class, () -> new AtanFunction().evaluate(new String[0]));
        assertEquals("ATAN", none.getCode());
        assertEquals("You must set one parameter.", none.getMessage());
        ApiException bad = assertThrows(ApiException.class, () -> new AtanFunction().evaluate(new String[] {"abc"}));
        assertTrue(bad.getMessage().contains("'abc'"));
        // A null argument is reported as not a valid number.
        ApiException missing = assertThrows(ApiException.class, () -> new AtanFunction().evaluate(new String[] {null}));
        assertTrue(missing.getMessage().contains("not a valid number"), missing.getMessage());
        // A value that is not found gives -1, and an empty search array throws.
        assertEquals("-1", new IndexOfFunction().evaluate(new String[] {"a"}, new String[] {"c"}));
        assertThrows(ApiException.class, () -> new IndexOfFunction().evaluate(new String[] {"a"}, new String[0]));
    }

    @Test
    void unknownKeysShowAsThemselvesAndNamedValuesKeepTheirArguments() {
        assertEquals("No table 't' here.", LocalizedMessages.format("No table '{0}' here.", "t"));
        // Arguments are filled in without digit grouping, so 3306 stays "3306".
        assertEquals("Server running on port 3306.", LocalizedMessages.format("{0} running on port {1}.", "Server", 3306));
        assertEquals("Access denied for user 'u'@'h'. Bad password",
                LocalizedMessages.format("Access denied for user '{0}'@'{1}'. {2}", "u", "h", "Bad password"));
        // A key with no translation returns the default text it was given.
        assertEquals("Error: x", LocalizedMessages.instance.localize("other", "Error: x"));
    }
}
