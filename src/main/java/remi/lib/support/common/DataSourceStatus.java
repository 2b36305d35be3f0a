/*
 * Mutable status of a paged load: an integer state code, whether more pages exist and, for
 * failures, an optional exception, a failure reason and a Retryable to rerun the load. Codes below
 * zero mark empty or failed loads, and 0 to 3 mark loading stages and their results.
 */
package remi.lib.support.common;

import androidx.annotation.Nullable;

import remi.lib.support.net.HasResponseStatus;
import remi.lib.support.net.SafeCallback;

public class DataSourceStatus implements HasResponseStatus {
    public final static int STATE_EMPTY = -1;
    public final static int STATE_FAILURE = -2;
    public final static int STATE_LOAD_MORE_FAILURE = -3;

    public final static int STATE_LOADING = 0;
    public final static int STATE_LOADED = 1;

    public final static int STATE_LOADING_MORE = 2;
    public final static int STATE_LOADED_MORE = 3;

    /**
     * These are shared single instances, so setters called on either one change the status that
     * every holder sees.
     */
    public static final DataSourceStatus LOADING = new DataSourceStatus(STATE_LOADING);
    public static final DataSourceStatus LOADED = new DataSourceStatus(STATE_LOADED);

    /**
     * The exception may be null; the reason and retryable are stored as given.
     */
    public static DataSourceStatus failure(SafeCallback.FailureReason reason, @Nullable Throwable exception, Retryable retryable) {
        DataSourceStatus status = new DataSourceStatus(STATE_FAILURE, exception);
        status.setFailureReason(reason);
        status.setRetryable(retryable);
        return status;
    }

    private int state;
    private boolean hasMore = false;
    private Throwable exception;

    private SafeCallback.FailureReason failureReason;
    private Retryable retryable;

    public DataSourceStatus(int state) {
        this.state = state;
    }

    /**
     * Sets only the code and exception, so the failure reason and retryable stay null.
     */
    public DataSourceStatus(int state, Throwable exception) {
        this.exception = exception;
        this.state = state;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRetryable(Retryable retryable) {
        this.retryable = retryable;
    }

    public void setFailureReason(SafeCallback.FailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public void setException(Throwable throwable) {
        this.exception = throwable;
    }

    public SafeCallback.FailureReason getFailureReason() {
        return failureReason;
    }

    public Retryable getRetryable() {
        return retryable;
    }

    public int getState() {
        return state;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public boolean isSuccess() {
        // Only STATE_LOADED counts as success, so STATE_LOADED_MORE and every other code return
        // false.
        return state == STATE_LOADED;
    }
}
