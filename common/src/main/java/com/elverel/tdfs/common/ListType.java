package com.elverel.tdfs.common;

/**
 * Whether a folder list names every valid folder of its type (FULL) or only recent ones (PARTIAL).
 */
public enum ListType {
    /**
     * The constant name is written to the list file as "listType=FULL", so renaming it changes the
     * file format.
     */
    FULL,
    PARTIAL
}
