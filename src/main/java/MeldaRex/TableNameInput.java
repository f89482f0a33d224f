/*
 * Turns a whole SQL statement into a token list in the constructor, then hands the tokens out one
 * at a time through a cursor. The parser uses peek and accept to look ahead and consume, expect
 * and name to insist on a token, and error or unexpected to build messages. Those messages quote
 * the position and the start of the text of the token read last. Because the list always ends with
 * END and next never moves past it, a parser that reads too far keeps getting END instead of
 * running off the list.
 */
package MeldaRex;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a SQL statement into tokens and reads them in order. The last token is always END.
 */
public class TableNameInput {
    /**
     * Two-character symbols come first because the loop takes the first one that matches. "<="
     * therefore becomes one token instead of "<" followed by "=".
     */
    private static final String[] SYMBOLS = {"<>", "!=", "<=", ">=", "||", "(", ")", ",", ".", "=", "<", ">",
        "+", "-", "*", "/", "%", "&", ";"};

    private final String sql;
    private final List<Token> tokens = new ArrayList<>();
    /**
     * Index of the token that peek and next will return. It stops at the END token.
     */
    private int index;
    /**
     * The token next returned most recently, or null before the first read. The error messages
     * point at it and fall back to peek while it is null.
     */
    private Token last;

    public TableNameInput(String sql) throws Exception {
        this.sql = sql;
        int i = 0;
        int n = sql.length();
        while (true) {
            while (i < n && Character.isWhitespace(sql.charAt(i))) {
                i++;
            }
            if (i >= n) {
                break;
            }
            char c = sql.charAt(i);
            int start = i;
            // Single quotes give a STRING token; double quotes and brackets give a NAME, so a
            // quoted reserved word can still be a name. For example, 'it''s' is read as the string
            // it's, and [a]]b] as the name a]b.
            if (c == '\'' || c == '"' || c == '[') {
                char close = c == '[' ? ']' : c;
                StringBuilder text = new StringBuilder();
                for (i++; ; i++) {
                    if (i >= n) {
                        throw SqlErrors.create(c == '[' ? "Unclosed bracket." : "Unclosed quote.", near(start));
                    }
                    if (sql.charAt(i) == close) {
                        // A doubled closing character stands for itself.
                        if (i + 1 < n && sql.charAt(i + 1) == close) {
                            i++;
                        } else {
                            break;
                        }
                    }
                    text.append(sql.charAt(i));
                }
                // Steps past the closing quote or bracket, which the loop stopped on without
                // consuming.
                i++;
                tokens.add(new Token(c == '\'' ? Token.Kind.STRING : Token.Kind.NAME, text.toString(), start));
            } else if (Character.isDigit(c)) {
                // Digits and dots are taken together without checking their shape, so "1.2.3" is
                // one NUMBER token. The parser rejects it later when it converts the token to
                // BigDecimal.
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
                    i++;
                }
                tokens.add(new Token(Token.Kind.NUMBER, sql.substring(start, i), start));
            } else if (c == '@' || Character.isLetter(c) || c == '_') {
                for (i++; i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_'); i++) {
                }
                tokens.add(new Token(c == '@' ? Token.Kind.PARAMETER : Token.Kind.WORD, sql.substring(start, i), start));
            } else if (c == '?') {
                i++;
                tokens.add(new Token(Token.Kind.PARAMETER, "?", start));
            } else {
                String symbol = null;
                for (String s : SYMBOLS) {
                    if (sql.startsWith(s, i)) {
                        symbol = s;
                        break;
                    }
                }
                if (symbol == null) {
                    throw SqlErrors.create("Unexpected character '" + c + "'.", near(start));
                }
                i += symbol.length();
                tokens.add(new Token(Token.Kind.SYMBOL, symbol, start));
            }
        }
        // The END token sits at offset n, the statement's length, so near() reports "At the end of
        // the statement." for it.
        tokens.add(new Token(Token.Kind.END, "", n));
    }

    /**
     * At END the index stays put, so every later call returns END again.
     */
    public Token next() {
        last = tokens.get(index);
        if (last.kind != Token.Kind.END) {
            index++;
        }
        return last;
    }

    public Token peek() {
        return tokens.get(index);
    }

    /**
     * Reads the next token when it is the word or symbol given.
     */
    public boolean accept(String value) {
        // is() compares without regard to case and matches only WORD and SYMBOL tokens. A quoted
        // "AS" is therefore never accepted as the keyword.
        if (peek().is(value)) {
            next();
            return true;
        }
        return false;
    }

    /**
     * Reads the next token, which must be the word or symbol given.
     */
    public Token expect(String value) throws Exception {
        Token token = next();
        if (!token.is(value)) {
            throw error("Expected '" + value + "' but found " + describe(token) + ".");
        }
        return token;
    }

    /**
     * Reads a name: quoted, bracketed, or a word that is not reserved.
     */
    public String name() throws Exception {
        Token token = next();
        if (!token.isName()) {
            throw error("Expected a name but found " + describe(token) + ".");
        }
        return token.text;
    }

    /**
     * The error that the token read last was not expected there.
     */
    public Exception unexpected() {
        return error("Unexpected " + describe(last != null ? last : peek()) + ".");
    }

    /**
     * An error pointing at the token read last.
     */
    public Exception error(String message) {
        return SqlErrors.create(message, near((last != null ? last : peek()).position));
    }

    /**
     * Offsets are zero-based and the message counts from one. For example, offset 7 is shown as
     * "At position 8:", followed by at most 30 characters of the rest and "..." when more text
     * follows.
     */
    private String near(int position) {
        if (position >= sql.length()) {
            return "At the end of the statement.";
        }
        String rest = sql.substring(position);
        return "At position " + (position + 1) + ": " + (rest.length() > 30 ? rest.substring(0, 30) + "..." : rest);
    }

    private static String describe(Token token) {
        return token.kind == Token.Kind.END ? "end of statement" : "'" + token.text + "'";
    }
}
