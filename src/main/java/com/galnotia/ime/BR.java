package com.galnotia.ime;

/**
 * The binding variable ids, numbered as the data-binding compiler numbers them (alphabetically after _all).
 */
public class BR {
    public static final int _all = 0;

    public static final int guide = 1;

    public static final int typeFace = 2;
}
