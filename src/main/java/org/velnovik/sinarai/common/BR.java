/*
 * Integer ids for the bindable property names used by data binding; each name maps to the same
 * number in DataBinderMapperImpl's InnerBrLookup, which convertBrIdToString reads back into a
 * string.
 */
package org.velnovik.sinarai.common;

public class BR {
    public static final int _all = 0;

    public static final int comment = 1;

    public static final int fragment = 3;

    public static final int item = 4;

    public static final int mana = 5;

    public static final int medicInfo = 6;

    public static final int message = 7;

    public static final int pack = 8;

    public static final int program = 9;

    public static final int selected = 10;

    public static final int service = 11;

    public static final int user = 12;

    public static final int device = 2;
}
