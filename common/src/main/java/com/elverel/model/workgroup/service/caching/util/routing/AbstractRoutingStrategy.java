package com.elverel.model.workgroup.service.caching.util.routing;

import java.util.ArrayList;
import java.util.List;

/**
 * "Abstract" class which deduplicates some basic fields
 *
 * @param <ObjectType> - The object type that will be returned by the strategy
 */
public abstract class AbstractRoutingStrategy<ObjectType> implements IRoutingStrategy<ObjectType> {

    protected final List<NamedObject<ObjectType>> m_objects;
    
    /**
     * The list is kept as passed, not copied; subclasses may reorder or read it.
     */
    public AbstractRoutingStrategy(List<NamedObject<ObjectType>> objects) {
    
        m_objects = objects;
    }
    
    public int getNumberOfObjects() {
    
        return m_objects.size();
    }
    
    /**
     * Builds a new list each call, in the stored order of m_objects.
     */
    public List<ObjectType> getAllUnordered() {
    
        List<ObjectType> list = new ArrayList<ObjectType>();
        for (NamedObject<ObjectType> obj: m_objects) {
            list.add(obj.instance);
        }
        return list;
    }
}
