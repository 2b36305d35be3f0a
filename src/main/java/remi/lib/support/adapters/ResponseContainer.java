/*
 * Wraps a loaded response, or a failure, together with a DataSourceStatus. A failure can carry its
 * reason, exception and a Retryable. Success is read from the status, and the message comes from
 * the response when the response supplies one.
 */
package remi.lib.support.adapters;

import remi.lib.support.common.DataSourceStatus;
import remi.lib.support.common.Retryable;
import remi.lib.support.net.HasMessage;
import remi.lib.support.net.HasResponseStatus;
import remi.lib.support.net.SafeCallback;

public class ResponseContainer<T> implements HasResponseStatus, HasMessage {

    public static ResponseContainer failure(SafeCallback.FailureReason reason,
                                            Throwable exception, Retryable retryable) {
        // The reason, exception and retryable are stored both in the failure status and on the
        // container itself.
        ResponseContainer response = new ResponseContainer(DataSourceStatus.failure(reason, exception,
                retryable), exception);
        response.setFailureReason(reason);
        response.setRetryable(retryable);
        return response;
    }

    private T response;
    private DataSourceStatus status;
    private SafeCallback.FailureReason failureReason;
    private Retryable retryable;

    private Throwable exception;


    public ResponseContainer(T response) {
        this.response = response;
        // A container built from a response is always marked LOADED.
        this.status = DataSourceStatus.LOADED;
    }

    public ResponseContainer<T> setResponse(T response) {
        this.response = response;
        return this;
    }

    public ResponseContainer(DataSourceStatus status) {
        // The response stays null here and is set later through setResponse if needed.
        this.status = status;

    }

    public ResponseContainer(DataSourceStatus status, Throwable exception) {
        this.status = status;
        this.exception = exception;
    }

    public ResponseContainer<T> setRetryable(Retryable retryable) {
        this.retryable = retryable;
        return this;
    }

    public void setFailureReason(SafeCallback.FailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public SafeCallback.FailureReason getFailureReason() {
        return failureReason;
    }

    public Retryable getRetryable() {
        return retryable;
    }

    public T getResponse() {
        return response;
    }

    public DataSourceStatus getStatus() {
        return status;
    }

    @Override
    public boolean isSuccess() {
        // Success is decided by the status alone, not by whether a response is present.
        return getStatus().isSuccess();
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String getMessage() {
        T t = getResponse();
        // Only a response implementing HasMessage yields a message. Failures with just an
        // exception return null.
        if (t instanceof HasMessage)
            return ((HasMessage) t).getMessage();
        return null;
    }

    public String getMessage(String defaultMessage) {
        String message = getMessage();
        // For example, a response without a message yields defaultMessage.
        return message != null ? message : defaultMessage;
    }
}
