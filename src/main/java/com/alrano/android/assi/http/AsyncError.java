/*
 * Carries one failure from the HTTP layer: a message, a category from ErrorType, a numeric code
 * and an optional exception. Every constructor funnels into the four-argument one, which fills
 * unspecified parts with ErrorType.None, code -1 and no exception. The setters let a caller such
 * as HttpRequest adjust fields after construction.
 */
package com.alrano.android.assi.http;

public class AsyncError {
    int errorCode = -1;
    String errorMessage;
    int errorType;
    Exception exception;


    public AsyncError(String message) {
        this(message, ErrorType.None, -1, null);
    }

    public AsyncError(String message, Exception e) {
        this(message, ErrorType.None, -1, e);
    }

    public AsyncError(String message, int errorType) {
        this(message, errorType, -1, null);
    }

    public AsyncError(String message, int errorType, Exception exception) {
        this(message, errorType, -1, exception);
    }

    public AsyncError(String message, int errorType, int errorCode) {
        this(message, errorType, errorCode, null);
    }

    public AsyncError(String message, int errorType, int errorCode, Exception exception) {
        this.errorMessage = message;
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }


    @Override
    public String toString() {
        if (this.exception != null)
            return String.format("ErroCode: %s\r\nMessage: %s \r\n%s",
                    String.valueOf(errorType),
                    errorMessage,
                    exception);
        else
            return String.format("ErroCode: %s \r\nMessage: %s",
                    String.valueOf(errorType),
                    errorMessage);
    }


    /**
     * Error categories are int constants numbered by a shared counter in declaration order: None
     * is 0, PrepareRequest 1, Request 2, and so on up to ServerResponseParse at 6. Inserting or
     * reordering a line renumbers every later category.
     */
    public static class ErrorType {
        protected static int typeCount = 0;

        public static final int None = typeCount++;
        public static final int PrepareRequest = typeCount++;//准备请求
        public static final int Request = typeCount++;
        public static final int ResponseStatusCode = typeCount++;
        public static final int ServerResponseContent = typeCount++;
        public static final int ServerResponseStatusCode = typeCount++;

        public static final int ServerResponseParse = typeCount++;

    }
}
