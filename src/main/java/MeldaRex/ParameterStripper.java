package MeldaRex;

import java.util.List;

/**
 * Takes the parameters out of a query: in a copy, each @name parameter becomes the literal of the
 * executor's value for it (a string, NULL without one), or, when values are collected, a ?
 * bound to that value.
 */
final class ParameterStripper {
    private ParameterStripper() {}

    static ParsedQuery strip(ParsedQuery query, QueryExecutor executor) {
        return strip(query, executor, null);
    }

    static ParsedQuery strip(ParsedQuery query, QueryExecutor executor, List<Object> values) {
        // Works on a copy, so the given query keeps its parameters.
        ParsedQuery copy = (ParsedQuery) query.clone();
        // Only a SELECT has parameters replaced. Other statements come back unchanged.
        if (copy.getSelect() == null) return copy;
        QueryUtil.replace(copy.getSelect(), e -> {
            if (e.getKind() != ValueKind.PARAMETER) return e;
            String value = valueOf(executor.parameters, e.getName());
            if (values != null) {
                // One value is added per occurrence, so a parameter used twice is added twice.
                values.add(value);
                return Expression.parameter("?");
            }
            // A parameter without a value becomes NULL. Any value becomes a string literal, even a
            // number.
            return new LiteralExpression(value == null ? LiteralType.NULL : LiteralType.STRING, value);
        }, true);
        return copy;
    }

    /** The value of the parameter of that name, with or without its @, in any case. */
    private static String valueOf(ParameterList parameters, String name) {
        for (int i = 0; parameters != null && i < parameters.size(); i++) {
            String given = parameters.get(i).getName();
            // A given name without @ gets one, e.g. given "id" matches "@ID".
            if (StringUtil.equalsIgnoreCase(given.startsWith("@") ? given : "@" + given, name)) return parameters.get(i).getValue();
        }
        return null;
    }
}
