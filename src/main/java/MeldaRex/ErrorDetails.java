package MeldaRex;

/**
 * This class represents the structure of an error.
 */
public class ErrorDetails extends MimeBase {
    /**
     * Fields start empty or with defaults so toString and getters do not meet null unless a setter
     * stores one.
     */
    private String errorCode = "";
    private String description = "";
    private String shortDescription = "";
    private String hint = "";
    /**
     * Category and source defaults apply unless setCategory or setSource replaces them.
     */
    private String category = "Communication";
    private String source = "ebms";
    private String helpUrl = "";
    private int severity = 0;
    /**
     * Errors count as retryable unless setRetryable(false) is called.
     */
    private boolean retryable = true;

    /**
     * Instantiates an object of the ErrorDetails class.
     */
    public ErrorDetails() {
    }

    /**
     * Instantiates an object of the ErrorDetails class and sets the ErrorCode,severity,hint and short description
     * of the Errors.
     * @param errorCode
     *          A String representing the errorCode in context.
     * @param severity
     *          An integer value of LOW,MEDIUM,HIGH etc.
     * @param hint
     *          A String value providing the hint message.
     * @param shortDescription
     *          A String value providing the short description for the error
     */
    public ErrorDetails(String errorCode, int severity, String hint, String shortDescription) {
        // Description, category, source, helpUrl and retryable keep their defaults.
        this.errorCode = errorCode;
        this.severity = severity;
        this.hint = hint;
        this.shortDescription = shortDescription;

    }

    /**
     * Sets the category of the error.
     * @param category
     *         A String representing the category of the error.
     */
    public void setCategory(String category) {
        this.category = category;
    }


    /**
     * Returns the error code.
     * @return
     *         A String representing the errorCode.
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the errorCode with the specified String value.
     * @param errorCode
     *         A String representing the errorCode.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns the description of the Errors.
     * @return
     *          A String value providing the description of the error.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of the error with the specified String description.
     * @param description
     *         A String representing the description of the error.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the hint of the error with the specified String hint.
     * @param hint
     *        A String representing the hint for the errors.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Sets the source of the error with the specified String source.
     * @param source
     *         A String representing the source of the errors.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns the help url of the errors.
     * @return
     *         A String value representing the helpUrl for the error.
     */
    public String getHelpUrl() {
        return helpUrl;
    }

    /**
     * Sets the helpurl of the errors with the specified String helpUrl.
     * @param helpUrl
     *         A String representing the helpUrl for the errors.
     */
    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    /**
     * Returns the severity of the errors that occurs.
     * @return
     *         An integer value representing the severity of the error.
     */
    public int getSeverity() {
        return severity;
    }

    /**
     * Sets the severity of the errors with the specified int severity.
     * @param severity
     *        An integer representing the severity of the errors.
     */
    public void setSeverity(int severity) {
        this.severity = severity;
    }

    /**
     *  Returns the ShortDescription for the errors.
     * @return
     *          A String value representing the ShortDescription for the errors.
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * Sets the ShortDescription of the errors with the specified String shortDescription.
     * @param shortDescription
     *         A String representing the shortDescription of the errors.
     */
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * Sets the retryable flag of the errors with the specified boolean retryable.
     * @param retryable
     *       A boolean representing whether the error is retryable.
     */
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    /**
     * Returns the error code, severity, shortDescription and the Description of the error.
     */
    @Override
    public String toString() {
        // Only code and severity are always included. Short description and description are
        // appended only when not empty. For example, "errorCode: E1, severity: " followed by the
        // severity name.
        String result = "";

        result += "errorCode: " + getErrorCode();
        result += ", severity: ";
        // The int severity is turned into a name through Severity.toName.
        result += Severity.toName(getSeverity());

        if (!TextUtil.isEmpty(getShortDescription())) {
            result += ", ShortDescription: ";
            result += getShortDescription();
        }

        if (!TextUtil.isEmpty(getDescription())) {
            result += ", Description: ";
            result += getDescription();
        }
        return result;
    }
}
