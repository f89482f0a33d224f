package MeldaRex;

import java.util.Set;

/**
 * A token of a SQL statement.
 */
public class Token {
    public enum Kind { WORD, NAME, STRING, NUMBER, PARAMETER, SYMBOL, END }

    /** Words that are never read as names unless quoted. */
    static final Set<String> RESERVED = Set.of("SELECT", "INTO", "FROM", "WHERE", "AS", "AND", "OR", "NOT",
        "IS", "NULL", "EXEC", "EXECUTE", "WITH", "LOADFOLDER", "CACHE");

    public final Kind kind;
    /** The text, without quotes or brackets, with doubled quote characters undone. */
    public final String text;
    /** Offset of the token in the statement. */
    public final int position;

    public Token(Kind kind, String text, int position) {
        this.kind = kind;
        this.text = text;
        this.position = position;
    }

    /**
     * True for the unquoted word (in any case) or symbol given.
     */
    public boolean is(String value) {
        // A NAME with the same text never matches, so a quoted keyword stays a name.
        return (kind == Kind.WORD || kind == Kind.SYMBOL) && text.equalsIgnoreCase(value);
    }

    /** True for a name: a quoted one, or a word that is not reserved. */
    boolean isName() {
        // && binds before ||. A NAME always counts; a WORD counts only when its upper-cased text
        // is not reserved, so [from] is a name but from is not.
        return kind == Kind.NAME || kind == Kind.WORD && !RESERVED.contains(text.toUpperCase());
    }
}
