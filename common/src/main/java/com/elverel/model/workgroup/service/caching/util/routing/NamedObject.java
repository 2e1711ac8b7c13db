package com.elverel.model.workgroup.service.caching.util.routing;

/**
 * An object together with the name that the routing strategies hash; ordered by name.
 *
 * @param <ObjectType> - The type of the wrapped object
 */
public class NamedObject<ObjectType> implements Comparable<NamedObject<ObjectType>> {

    public final String name;
    public final ObjectType instance;

    private NamedObject(String name, ObjectType instance) {
        this.name = name;
        this.instance = instance;
    }

    public static <ObjectType> NamedObject<ObjectType> get(String name, ObjectType instance) {
        return new NamedObject<ObjectType>(name, instance);
    }

    @Override
    public int compareTo(NamedObject<ObjectType> o) {
        // Orders by name alone: instances wrapping different objects under one name compare as
        // equal, and a null name throws NullPointerException.
        return name.compareTo(o.name);
    }
}
