/*
 * Load lifecycle states, each with a fixed integer value. Only SUCCESS overrides isSuccess and
 * only FAILURE overrides isFailure, so every other constant returns false from both.
 */
package remi.lib.support.common;

public enum Status {
    IDLE(0),
    LOADING(1), EMPTY(2), LOADING_MORE(3),
    SUCCESS(4) { @Override public boolean isSuccess() { return true; } },
    FAILURE(5) { @Override public boolean isFailure() { return true; } },
    ;
    private int value;

    Status(int value) { this.value = value;}

    public int getValue() {
        return value;
    }

    public boolean isFailure() {
       return false;
    }

    public boolean isSuccess() {
        return false;
    }
}
