package com.elverel.domain.content;

/**
 * A tag of a site, by id and name.
 */
public interface ITag {

    /**
     * The tag services work with names. This pairs a name with its id.
     */
    String getName();

    int getId();
}
