package com.elverel.domain.content;

/**
 * The id, type and name of a resource.
 */
public interface IResourceName {

    int getId();

    IResource.Type getType();

    /**
     * A name without the rest of the resource's properties.
     */
    String getName();
}
