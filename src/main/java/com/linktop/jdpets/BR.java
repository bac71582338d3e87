/*
 * Pairs each binding variable id with its name; name is the reverse lookup that
 * DataBinderMapperImpl.convertBrIdToString uses.
 */
package com.linktop.jdpets;

/**
 * Ids of the binding variables and bindable properties (normally generated).
 * BindingRecyclerAdapter binds its rows through item = 12.
 */
public final class BR {
    public static final int _all = 0;
    public static final int hour = 1;
    public static final int minute = 2;
    public static final int model = 3;
    public static final int ringtone = 4;
    public static final int tag = 5;
    public static final int weeks = 6;
    public static final int item = 12;

    /**
     * Returns null for any id without a constant here, such as 7 through 11, which fall between
     * weeks and item.
     */
    static String name(int id) {
        switch (id) {
            case _all: return "_all";
            case hour: return "hour";
            case minute: return "minute";
            case model: return "model";
            case ringtone: return "ringtone";
            case tag: return "tag";
            case weeks: return "weeks";
            case item: return "item";
            default: return null;
        }
    }
}
