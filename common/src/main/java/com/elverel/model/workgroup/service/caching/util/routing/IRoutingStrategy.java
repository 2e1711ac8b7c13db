package com.elverel.model.workgroup.service.caching.util.routing;

import java.util.List;

/**
 *Interface for a strategy on how to determine what server a file
 * should be stored on, based on it's name and location
 *
 * @param <ObjectType> - The object type that will be returned by the strategy
 */
public interface IRoutingStrategy<ObjectType> {

    /**
     * Returns the number of objects this strategy manages
     */
    public int getNumberOfObjects();

    /**
     * Get the list of a number of objects in order. the order is not defined, but it will be deterministic
     * across all Routing strategies for the same input and objectCount
     */
    public List<ObjectType> getUniqueOrderedObjects(byte[] bytes, int numObjects);

    /**
     * Get the list of a number of objects in order.
     * There is no expectation that the list is unique as some implementations may return the same server multiple times
     */
    public List<ObjectType> getOrderedObjects(byte[] bytes, int numObjects);

    /**
     * Get all managed objects
     */
    public List<ObjectType> getAllUnordered();

    /**
     * Add a named object to the routing strategy
     */
    public void add(NamedObject<ObjectType> object);

    /**
     * Remove a named object from the routing strategy
     */
    public void remove(NamedObject<ObjectType> object);
}
