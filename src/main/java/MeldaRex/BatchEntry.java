package MeldaRex;

/**
 * The parameter sets added to a batch for one SQL text, rendered as the JSON objects of the batch
 * request's parameters array.
 */
class BatchEntry {
    private final ParsedQuery query;
    private final StringBuilder parameters = new StringBuilder();
    private int count;

    BatchEntry(ParsedQuery query) {
        this.query = query;
    }

    public void addWithoutParameters() {
        // A null list still adds one object and counts as one parameter set.
        addParameters(null);
    }

    public void addParameters(ParameterList list) {
        // count++ tests the old count, so the separator goes before every object but the first:
        // {a},\n    {b}.
        if (count++ > 0) parameters.append(",\n    ");
        parameters.append("{").append(ConnectRequests.formatParameters(list)).append("}");
    }

    public int getCount() {
        return count;
    }

    public StringBuilder getParameters() {
        return parameters;
    }

    public String getQueryText() {
        return query.getSql();
    }
}
