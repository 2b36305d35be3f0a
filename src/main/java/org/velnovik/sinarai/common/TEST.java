/*
 * doIt returns the same reference it is given, typed as T.
 */
package org.velnovik.sinarai.common;

public class TEST {
    public <T, U, TR, WD, ZDS> T doIt(T note) {
        return note;
    }
}
