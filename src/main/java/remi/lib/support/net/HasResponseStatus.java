/*
 * Lets a non-null body report failure, which SafeCallback and ResponseObserver treat as
 * BODY_ERROR.
 */
package remi.lib.support.net;

public interface HasResponseStatus {
    boolean isSuccess();
}
