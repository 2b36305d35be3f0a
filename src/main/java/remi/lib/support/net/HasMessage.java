/*
 * Lets a response body carry its own error text, which SafeCallback and ResponseObserver prefer
 * when that body reports failure.
 */
package remi.lib.support.net;

public interface HasMessage {
    String getMessage();
}
