/*
 * Turns a JSON response into callbacks on a ResponseListener by running the parser's tag events
 * through a stack of states. onTagStart pushes a state when nextOpenState finds a transition for
 * the name, and onText stores scalar text in the slot the current state selects. onTagEnd asks
 * nextCloseState where to go, lets flushState report a finished schema column, row, parameter or
 * affected-row count, then pops. The row list and the maps are reused and cleared after each
 * callback, so a listener that keeps them has to copy them.
 */
package MeldaRex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class JsonResponseParser implements ParserEventHandler {

    //region States

    private static final int STATE_START = 0;

    /**
     * The state values are compared only with == and switch, so they just have to differ from each
     * other.
     */
    private static final int STATE_JSON = 16;
    private static final int STATE_JSON_BRACKET = 17;

    private static final int STATE_ERROR = 19;

    private static final int STATE_RESULTS = 32;
    private static final int STATE_RESULTS_ARRAY_BRACKET = 33;

    private static final int STATE_RESULTS_SCHEMA_ARRAY_BRACKET = 67;

    private static final int STATE_RESULTS_ROWS_ARRAY_BRACKET = 69;

    private static final int STATE_RESULTS_SCHEMA_ARRAY_RESULT_ELEMENT_BRACKET = 80;

    private static final int STATE_RESULTS_ROWS_ARRAY_ELEMENTS_BRACKET = 81;

    private static final int STATE_PARAMETERS = 35;

    private static final int STATE_PARAMETERS_BRACKET = 51;

    private static final int STATE_PARAMETERS_VALUE = 71;

    private static final int STATE_PARAMETERS_VALUE_END = 72;

    private static final int STATE_RESULTS_ARRAY_RESULT_ELEMENT = 48;

    private static final int STATE_RESULTS_ARRAY_RESULT_ELEMENT_AFFECTED_ROWS = 64;
    private static final int STATE_RESULTS_ARRAY_RESULT_ELEMENT_SCHEMA = 65;

    private static final int STATE_RESULTS_ARRAY_RESULT_ELEMENT_ROWS = 66;

    private static final int STATE_STATUS_CODE = 36;

    private static final int STATE_STATUS_CODE_ERROR = 37;

    private static final int STATE_ERROR_CODE = 49;

    private static final int STATE_ERROR_MESSAGE = 50;

    //endregion States

    private ResponseListener callback;

    private JsonParser parser;
    /**
     * Holds the path of recognised states. A tag with no transition pushes nothing, so the depth
     * counts only recognised nesting.
     */
    private IntStack stateStack;

    /**
     * Filled from either error form and read when the error closes.
     */
    private String errorCode;
    private String errorMessage;
    private String currentName;
    /**
     * Last scalar text seen in a parameter, affected-rows or schema state. The following tag end
     * copies it under that tag's name.
     */
    private String currentValue;

    /**
     * Values of the row being read, in document order.
     */
    private List<String> values;

    /**
     * Keys and texts of the schema column being read.
     */
    private Hashtable<String, String> fieldValues;
    private Hashtable<String, String> parameters;

    /**
     * 0-based position of the result object being read. It rises when a result object closes and
     * nothing here resets it, so a second parse on the same instance keeps counting.
     */
    private int resultIndex;
    private String affectedRows;

    /**
     * Chooses which of the two error forms an "error" key opens. Once a statusCode key sets it, it
     * stays set for this instance.
     */
    private boolean statusCodeSeen = false;

    public JsonResponseParser(ResponseListener callback) {
        this.callback = callback;

        parser = new DefaultJsonParser();
        stateStack = new IntStack();
        values = new ArrayList<>();
        fieldValues = new Hashtable<>();
        parameters = new Hashtable<>();

        parser.setHandler(this);
        parser.setValidate(false);
        parser.config("CacheContent=false");
        // The state table matches tag names "{", "[", "}" and "]", so bracket events are required.
        parser.config("FireEventsOnBrackets=true");
    }

    /**
     * Parses JSON.
     *
     * @param cbuf A character array
     * @param off  An offset
     * @param len  A length
     */
    public void parse(char[] cbuf, int off, int len) {
        parser.parse(cbuf, off, len);

        parser.flush();
    }

    //region Event handlers

    @Override
    public void onDocumentStart() {
    }

    @Override
    public void onDocumentEnd() {

    }

    @Override
    public void onText(String text) {
        int currentState = this.stateStack.peek();

        // errorCode and errorMessage come from "code" and "message" inside an error object, or
        // from the statusCode text and a later "error" text.
        if (currentState == STATE_ERROR_CODE) {
            this.errorCode = StringUtil.unescape(text, true);
        } else if (currentState == STATE_ERROR_MESSAGE) {
            this.errorMessage = StringUtil.unescape(text, true);
        } else if (currentState == STATE_STATUS_CODE) {
            this.errorCode = StringUtil.unescape(text, true);
        } else if (currentState == STATE_STATUS_CODE_ERROR) {
            this.errorMessage = StringUtil.unescape(text, true);
        } else if (currentState == STATE_PARAMETERS_VALUE) {
            // The three scalar slots share currentValue. The matching tag end copies it out before
            // the next text can replace it.
            this.currentValue = StringUtil.unescape(text, true);
        } else if (currentState == STATE_RESULTS_ARRAY_RESULT_ELEMENT_AFFECTED_ROWS) {
            this.currentValue = StringUtil.unescape(text, true);
        } else if (currentState == STATE_RESULTS_SCHEMA_ARRAY_RESULT_ELEMENT_BRACKET) {
            this.currentValue = StringUtil.unescape(text, true);
        } else if (currentState == STATE_RESULTS_ROWS_ARRAY_ELEMENTS_BRACKET) {
            String value = StringUtil.unescape(text, true);

            // A bare literal null, in any letter case, is passed on as a Java null. A string comes
            // with its quotes, so a text "null" stays text.
            this.values.add(text.equalsIgnoreCase("null") ? null : value);
        }
    }

    @Override
    public void onAttribute(int qualifier, String attrName) {

    }

    @Override
    public void onTagStart(String name) {
        // Before the first push the stack is empty and counts as STATE_START.
        int currentState = this.stateStack.isEmpty() ? STATE_START : this.stateStack.peek();
        int nextState = nextOpenState(currentState, name);
        // An unmatched name pushes nothing. Its later tag end is judged against the same state,
        // which in most states leaves it unchanged.
        if (currentState != nextState) {
            this.stateStack.push(nextState);
        }
    }

    @Override
    public void onTagEnd(String name) {
        int currentState = this.stateStack.isEmpty() ? STATE_START : this.stateStack.peek();
        int nextState = nextCloseState(currentState, name);

        // Runs on every tag end, before the pop and even when the state stays the same. That is
        // how the tag end of a parameter key, which keeps STATE_PARAMETERS_BRACKET, reports the
        // finished parameter.
        flushState(nextState);

        if (currentState != nextState) {
            this.stateStack.pop();
        }
    }

    @Override
    public void onComment(String value) {

    }

    @Override
    public void onProcessingInstruction(String name) {

    }

    //endregion Event handlers

    //region Helper Methods

    /**
     * This method does not progress the underlying stack. Instead it flushes the state of the parser as the stack is being unwound to
     * complete things like a row read, etc.
     *
     * @param nextState The state to flush
     */
    public void flushState(int nextState) {
        // This is reached when affectedRows closes, because that close returns to the result
        // element. Other tag ends inside the element also arrive here but find the field already
        // cleared.
        if (nextState == STATE_RESULTS_ARRAY_RESULT_ELEMENT) {
            // Report the affected row count of the current result when one was read.
            if (!StringUtil.isNullOrEmpty(this.affectedRows)) {
                // Cleared once reported, so a result's count is reported once and not for a
                // later result.
                this.callback.onAffectedRows(this.resultIndex, this.affectedRows);
                this.affectedRows = null;
            }
        } else if (nextState == STATE_PARAMETERS_BRACKET) {
            // currentName was set by the same tag end that led here.
            this.callback.onParameter(this.currentName, this.parameters);

            this.parameters.clear();
        } else if (nextState == STATE_RESULTS_SCHEMA_ARRAY_BRACKET) {
            // resultIndex here is the index of the enclosing result element, not a count of rows. It
            // is 0 for the first result.
            this.callback.onSchemaColumn(this.resultIndex, this.fieldValues);

            this.fieldValues.clear();
        } else if (nextState == STATE_RESULTS_ROWS_ARRAY_BRACKET) {
            // One call per inner array, e.g. rows [[1,"a"],[2,null]] gives two onRow calls, the
            // second ending in a null element.
            this.callback.onRow(this.resultIndex, this.values);

            this.values.clear();
        }
    }

    /**
     * Maps a tag opening to the deeper state it enters, or returns the state unchanged when the
     * name is not expected there.
     */
    private int nextOpenState(int state, String name) {
        int result = state;

        switch (state) {
            case STATE_START:
                if (StringUtil.isEqual(name, "json")) {
                    result = STATE_JSON;
                }

                break;
            case STATE_JSON:
                if (StringUtil.isEqual(name, "{")) {
                    result = STATE_JSON_BRACKET;
                }

                break;
            // Only the top-level keys results, parameters, statusCode and error are followed.
            case STATE_JSON_BRACKET:
                if (StringUtil.isEqual(name, "results")) {
                    result = STATE_RESULTS;
                } else if (StringUtil.isEqual(name, "parameters")) {
                    result = STATE_PARAMETERS;
                } else if (StringUtil.isEqual(name, "statusCode")) {
                    result = STATE_STATUS_CODE;

                    this.statusCodeSeen = true;
                } else if (StringUtil.isEqual(name, "error")) {
                    // After a statusCode, "error" holds a plain message instead of an object with
                    // code and message.
                    if (this.statusCodeSeen) {
                        result = STATE_STATUS_CODE_ERROR;
                    } else {
                        result = STATE_ERROR;
                    }
                }

                break;
            case STATE_ERROR:
                if (StringUtil.isEqual(name, "code")) {
                    result = STATE_ERROR_CODE;
                } else if (StringUtil.isEqual(name, "message")) {
                    result = STATE_ERROR_MESSAGE;
                }

                break;
            case STATE_RESULTS:
                if (StringUtil.isEqual(name, "[")) {
                    result = STATE_RESULTS_ARRAY_BRACKET;
                }

                break;
            case STATE_RESULTS_ARRAY_BRACKET:
                if (StringUtil.isEqual(name, "{")) {
                    result = STATE_RESULTS_ARRAY_RESULT_ELEMENT;
                }

                break;
            // Inside a result object only affectedRows, schema and rows are followed.
            case STATE_RESULTS_ARRAY_RESULT_ELEMENT:
                if (StringUtil.isEqual(name, "affectedRows")) {
                    result = STATE_RESULTS_ARRAY_RESULT_ELEMENT_AFFECTED_ROWS;
                } else if (StringUtil.isEqual(name, "schema")) {
                    result = STATE_RESULTS_ARRAY_RESULT_ELEMENT_SCHEMA;
                } else if (StringUtil.isEqual(name, "rows")) {
                    result = STATE_RESULTS_ARRAY_RESULT_ELEMENT_ROWS;
                }

                break;
            case STATE_RESULTS_ARRAY_RESULT_ELEMENT_SCHEMA:
                if (StringUtil.isEqual(name, "[")) {
                    result = STATE_RESULTS_SCHEMA_ARRAY_BRACKET;
                }

                break;
            case STATE_RESULTS_ARRAY_RESULT_ELEMENT_ROWS:
                if (StringUtil.isEqual(name, "[")) {
                    result = STATE_RESULTS_ROWS_ARRAY_BRACKET;
                }

                break;
            case STATE_RESULTS_SCHEMA_ARRAY_BRACKET:
                if (StringUtil.isEqual(name, "{")) {
                    result = STATE_RESULTS_SCHEMA_ARRAY_RESULT_ELEMENT_BRACKET;
                }

                break;
            // Each row is itself an array, so a second "[" opens its value list.
            case STATE_RESULTS_ROWS_ARRAY_BRACKET:
                if (StringUtil.isEqual(name, "[")) {
                    result = STATE_RESULTS_ROWS_ARRAY_ELEMENTS_BRACKET;
                }

                break;
            case STATE_PARAMETERS:
                if (StringUtil.isEqual(name, "{")) {
                    result = STATE_PARAMETERS_BRACKET;
                }

                break;
            // A parameter's key opens no state. Its "{" opens the value object whose keys fill the
            // parameters map.
            case STATE_PARAMETERS_BRACKET:
                if (StringUtil.isEqual(name, "{")) {
                    result = STATE_PARAMETERS_VALUE;
                }

                break;
        }

        return result;
    }

    /**
     * Maps a tag end to the state it returns to, and the caller pops when the result differs.
     * Several branches also store data or report an error as they go.
     */
    private int nextCloseState(int state, String name) {
        int result = state;

        switch (state) {
            case STATE_JSON:
                if (StringUtil.isEqual(name, "json")) {
                    result = STATE_START;
                }

                break;
            case STATE_JSON_BRACKET:
                if (StringUtil.isEqual(name, "}")) {
                    result = STATE_JSON;
                }

                break;
            case STATE_ERROR:
                if (StringUtil.isEqual(name, "error")) {
                    result = STATE_JSON_BRACKET;

                    // Reported when the error object closes, after the code and message tags have
                    // set the fields.
                    this.callback.onError(new ApiException(this.errorCode, this.errorMessage));
                }

                break;
            case STATE_RESULTS:
                if (StringUtil.isEqual(name, "results")) {
                    result = STATE_JSON_BRACKET;
                }

                break;
            case STATE_PARAMETERS:
                if (StringUtil.isEqual(name, "parameters")) {
                    result = STATE_JSON_BRACKET;
                }

                break;
            case STATE_PARAMETERS_BRACKET:
                if (StringUtil.isEqual(name, "}")) {
                    result = STATE_PARAMETERS;
                } else {
                    // A tag end other than "}" here is a parameter key closing after its value
                    // object, and flushState reports it under this name.
                    this.currentName = name;
                }

                break;
            case STATE_PARAMETERS_VALUE:
                if (StringUtil.isEqual(name, "}")) {
                    // This only has to differ from STATE_PARAMETERS_VALUE so that the caller pops
                    // back to STATE_PARAMETERS_BRACKET, and it matches no flushState branch.
                    result = STATE_PARAMETERS_VALUE_END;
                } else {
                    // Each key closing inside the value object stores the last text under that
                    // key.
                    this.parameters.put(name, this.currentValue);
                }

                break;
            case STATE_RESULTS_ARRAY_BRACKET:
                if (StringUtil.isEqual(name, "]")) {
                    result = STATE_RESULTS;
                }

                break;
            case STATE_RESULTS_ARRAY_RESULT_ELEMENT:
                if (StringUtil.isEqual(name, "}")) {
                    result = STATE_RESULTS_ARRAY_BRACKET;

                    // Schema and rows of the next result object are reported under the next index,
                    // e.g. 0 then 1.
                    this.resultIndex++;
                }

                break;
            case STATE_RESULTS_ARRAY_RESULT_ELEMENT_SCHEMA:
                if (StringUtil.isEqual(name, "schema")) {
                    result = STATE_RESULTS_ARRAY_RESULT_ELEMENT;
                }

                break;
            case STATE_RESULTS_ARRAY_RESULT_ELEMENT_ROWS:
                if (StringUtil.isEqual(name, "rows")) {
                    result = STATE_RESULTS_ARRAY_RESULT_ELEMENT;
                }

                break;
            case STATE_RESULTS_SCHEMA_ARRAY_RESULT_ELEMENT_BRACKET:
                if (StringUtil.isEqual(name, "}")) {
                    result = STATE_RESULTS_SCHEMA_ARRAY_BRACKET;
                } else {
                    // Each key of a schema column object stores the last text seen under its name.
                    this.fieldValues.put(name, this.currentValue);
                }

                break;
            case STATE_RESULTS_ROWS_ARRAY_ELEMENTS_BRACKET:
                if (StringUtil.isEqual(name, "]")) {
                    result = STATE_RESULTS_ROWS_ARRAY_BRACKET;
                }

                break;
            case STATE_RESULTS_SCHEMA_ARRAY_BRACKET:
                if (StringUtil.isEqual(name, "]")) {
                    result = STATE_RESULTS_ARRAY_RESULT_ELEMENT_SCHEMA;
                }

                break;
            case STATE_RESULTS_ROWS_ARRAY_BRACKET:
                // A row's own "]" is handled in the elements state, so a "]" here closes the whole
                // rows array.
                result = StringUtil.isEqual(name, "]") ? STATE_RESULTS_ARRAY_RESULT_ELEMENT_ROWS : result;

                break;
            // Any tag end leaves these scalar states, whatever its name.
            case STATE_ERROR_CODE:
            case STATE_ERROR_MESSAGE:
                result = STATE_ERROR;
                break;

            case STATE_STATUS_CODE:
                result = STATE_JSON_BRACKET;
                break;

            case STATE_STATUS_CODE_ERROR:
                result = STATE_JSON_BRACKET;

                // In the statusCode form the error is reported as soon as the "error" value ends,
                // with the statusCode text as its code.
                this.callback.onError(new ApiException(this.errorCode, this.errorMessage));
                break;

            case STATE_RESULTS_ARRAY_RESULT_ELEMENT_AFFECTED_ROWS:
                // Any tag end closes the value here. The count waits for flushState on the result
                // element to report it.
                this.affectedRows = this.currentValue;
                result = STATE_RESULTS_ARRAY_RESULT_ELEMENT;
                break;

            default:
                // Do nothing
        }

        return result;
    }

    //endregion Helper Methods
}
