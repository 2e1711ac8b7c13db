package com.elverel.domain.content;

/**
 * Thrown when an entity of the given class with the given id (or ids, or name) does not exist.
 */
public class ResourceNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ResourceNotFoundException(Class<?> resourceClass, Object id) {
        // For example, Tag.class with id 7 gives "Tag 7 could not be found."
        super(resourceClass.getSimpleName() + " " + id + " could not be found.");
    }
}
