/*
 * Single-method hook that DataSourceStatus stores so a failed load can be run again.
 */
package remi.lib.support.common;

public interface Retryable {
    void retry();
}
