package MeldaRex;

import java.util.ArrayList;

/**
 * Incremental JSON parser. The text may come in slices cut anywhere; the parser keeps its state
 * between calls to parse. The document is reported as a root element named "json". With
 * FireEventsOnBrackets=true each "{" and "[" fires onTagStart and each "}" and "]" onTagEnd under
 * its own character. Each object key fires onTagStart before its value and onTagEnd after it.
 * onText gets each scalar value's raw text: strings with their quotes and escapes, and null as
 * the bare literal null.
 */
class DefaultJsonParser implements JsonParser {
    private static final int VALUE = 0;      // a value is expected
    private static final int KEY = 1;        // a key or the end of an object is expected
    private static final int COLON = 2;      // the ':' after a key is expected
    private static final int NEXT = 3;       // a ',' or the end of the container is expected
    private static final int DONE = 4;       // the document has ended

    /**
     * Must be set before parse, which calls it without a check.
     */
    private ParserEventHandler handler;
    private boolean validate = true;
    private boolean fireOnBrackets;

    private int state = VALUE;
    private boolean started;
    /** Open containers: '{' or '['. */
    private final StringBuilder containers = new StringBuilder();
    private final ArrayList<String> keys = new ArrayList<String>();
    /** The string or literal being read, null when none is. */
    private StringBuilder token;
    private boolean inString;
    private boolean escaped;

    @Override
    public void config(String setting) {
        int eq = setting.indexOf('=');
        // Only FireEventsOnBrackets is recognized; any other setting, or one with an empty name,
        // is ignored.
        if (eq > 0 && setting.substring(0, eq).trim().equalsIgnoreCase("FireEventsOnBrackets")) {
            fireOnBrackets = StringUtil.toBoolean(setting.substring(eq + 1), false);
        }
    }

    @Override
    public void setHandler(ParserEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /**
     * A literal ends at the character after it, so one that ends the document is only known
     * complete here.
     */
    @Override
    public void flush() {
        // For example, the document "42" fires its text and document end only here. A literal
        // inside a container ends at its delimiter instead.
        if (token != null && !inString && containers.length() == 0) endLiteral();
    }

    @Override
    public void parse(char[] chars, int off, int len) {
        for (int i = off; i < off + len; i++) {
            char c = chars[i];
            if (inString) {
                readStringChar(c);
                continue;
            }
            if (token != null) {
                // The delimiter ends the literal and then falls through to readChar, so ',' or '}'
                // is still handled.
                if (c == ',' || c == '}' || c == ']' || Character.isWhitespace(c)) {
                    endLiteral();
                } else {
                    token.append(c);
                    continue;
                }
            }
            if (Character.isWhitespace(c)) continue;
            readChar(c);
        }
    }

    private void readStringChar(char c) {
        // Both the backslash and the escaped character are appended, so onText gets the escape as
        // written, and an escaped quote does not end the string.
        if (escaped) {
            escaped = false;
        } else if (c == '\\') {
            escaped = true;
        } else if (c == '"') {
            inString = false;
            String text = token.toString();
            token = null;
            // The key stays on the stack until its value ends. endValue pops it and fires
            // onTagEnd.
            if (state == KEY) {
                keys.add(text);
                state = COLON;
                handler.onTagStart(text);
            } else {
                handler.onText('"' + text + '"');
                endValue();
            }
            return;
        }
        token.append(c);
    }

    private void readChar(char c) {
        switch (c) {
            case '{':
            case '[':
                // A container may open only where a value is expected, never after DONE.
                if (state != VALUE) break;
                startValue();
                containers.append(c);
                if (fireOnBrackets) handler.onTagStart(String.valueOf(c));
                // '{' expects a key, so '}' can close an empty object. '[' expects a value, so ']'
                // can close an empty array.
                state = c == '{' ? KEY : VALUE;
                return;
            case '}':
            case ']':
                int depth = containers.length();
                if (depth == 0 || containers.charAt(depth - 1) != (c == '}' ? '{' : '[')) break;
                // '}' right after ':' would leave the key without a value.
                if (state == COLON || state == VALUE && c == '}') break;
                containers.setLength(depth - 1);
                if (fireOnBrackets) handler.onTagEnd(String.valueOf(c));
                endValue();
                return;
            case ':':
                if (state != COLON) break;
                state = VALUE;
                return;
            case ',':
                if (state != NEXT) break;
                // NEXT is set only inside a container, so the stack is not empty here.
                state = containers.charAt(containers.length() - 1) == '{' ? KEY : VALUE;
                return;
            case '"':
                if (state != VALUE && state != KEY) break;
                if (state == VALUE) startValue();
                token = new StringBuilder();
                inString = true;
                return;
            default:
                if (state != VALUE) break;
                startValue();
                token = new StringBuilder().append(c);
                return;
        }
        // Without validation, an unexpected character is dropped silently.
        if (validate) throw new IllegalArgumentException("Unexpected '" + c + "' in JSON.");
    }

    private void startValue() {
        // The document opens on its first value, only once.
        if (started) return;
        started = true;
        handler.onDocumentStart();
        handler.onTagStart("json");
    }

    private void endLiteral() {
        String text = token.toString();
        token = null;
        handler.onText(text);
        endValue();
    }

    /** A value has ended: its key, or at the top the document, ends with it. */
    private void endValue() {
        int depth = containers.length();
        if (depth == 0) {
            // Every non-whitespace character after this point is unexpected. For example, {"a":1}
            // fires document start, json, a, text 1, end a, end json, document end.
            state = DONE;
            handler.onTagEnd("json");
            handler.onDocumentEnd();
        } else {
            if (containers.charAt(depth - 1) == '{') handler.onTagEnd(keys.remove(keys.size() - 1));
            state = NEXT;
        }
    }
}
