package com.elverel.domain.content;

/**
 * The name of a kind of data connection (its database class), as listed by the search index.
 */
public interface IDataConnectionType {

    /**
     * A name only, with no id as the other content types have.
     */
    String getDataConnectionTypeName();
}
