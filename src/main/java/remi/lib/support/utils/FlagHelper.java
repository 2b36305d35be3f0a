package remi.lib.support.utils;

public class FlagHelper {

    /**
     * Whether every bit of flag is set in flags.
     */
    public static boolean isFlagSet(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
