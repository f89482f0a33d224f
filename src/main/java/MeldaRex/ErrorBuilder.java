package MeldaRex;

/**
 * An error described by its code, message and category, made with ErrorBuilder.Builder and
 * turned into an exception by ErrorUtil.
 */
public class ErrorBuilder {
    final int code;
    final String message;
    final ErrorCategory category;

    ErrorBuilder(Builder builder) {
        // Values are copied, so changing the builder later does not alter a built error.
        this.code = builder.code;
        this.message = builder.message;
        this.category = builder.category;
    }

    public static class Builder {
        /**
         * Unset fields stay 0 or null in the built error.
         */
        private int code;
        private String message;
        private ErrorCategory category;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        /**
         * setCode, setMessage and source are aliases for the plain setters.
         */
        public Builder setCode(int code) {
            return code(code);
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(String message) {
            return message(message);
        }

        /** The message as the localizer shows it, with the arguments filled in. */
        public Builder localizedMessage(MessageLocalizer localizer, String message, Object... args) {
            return message(MessageUtil.format(localizer, message, args));
        }

        public Builder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public Builder source(ErrorCategory source) {
            return category(source);
        }

        public ErrorBuilder build() {
            return new ErrorBuilder(this);
        }
    }
}
