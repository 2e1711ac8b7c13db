/*
 * Routes keys to objects on a sorted ring of 64-bit hashes. Each object is entered
 * m_numberReplicas times, under the hash of its name followed by the replica index, and a key is
 * served by walking the ring onward from the key's own hash. The constructor fills the ring from
 * the shared object list, while add and remove edit only the ring. Both lookup methods share
 * getObjectsImpl and differ only in whether an object's name may appear more than once in the
 * result.
 */
package com.elverel.model.workgroup.service.caching.util.routing;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.Defaults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;

/**
 * Consistent hashing routing strategy: each object is placed on a hash circle
 * several times (replicas) and keys are routed to the following objects on the circle.
 *
 * @param <ObjectType> - The object type that will be returned by the strategy
 */
public class ConsistentHash<ObjectType> extends AbstractRoutingStrategy<ObjectType> {

    private final int m_numberReplicas;
    /**
     * Keys compare as signed longs, so the ring runs from the most negative hash to the most
     * positive and then wraps back.
     */
    private final SortedMap<Long, NamedObject<ObjectType>> m_circle = Maps.newTreeMap();
    
    public ConsistentHash(List<NamedObject<ObjectType>> objects, int numberReplicas) {
        super(objects);
        m_numberReplicas = numberReplicas;
            
        for (NamedObject<ObjectType> object : m_objects) {
            add(object);
        }
    }

    @Override
    public List<ObjectType> getUniqueOrderedObjects(byte[] key, int numObjects) {
        return getObjectsImpl(key, numObjects, true);
    }

    @Override
    public List<ObjectType> getOrderedObjects(byte[] key, int numObjects) {
        return getObjectsImpl(key, numObjects, false);
    }

    public void add(NamedObject<ObjectType> object) {
        for (int i = 0; i < m_numberReplicas; i++) {
            // Replica names are plain concatenation: object "s1" with three replicas hashes "s10",
            // "s11" and "s12".
            String name = object.name + i;
            Long hash = Defaults.HASH_FUNC.newHasher().putBytes(name.getBytes()).hash().asLong();
            // If a second name hashes to the same long, it replaces the earlier entry.
            m_circle.put(hash, object);
        }
    }

    public void remove(NamedObject<ObjectType> object) {
        for (int i = 0; i < m_numberReplicas; i++) {
            String name = object.name + i;
            Long hash = Defaults.HASH_FUNC.newHasher().putBytes(name.getBytes()).hash().asLong();
            m_circle.remove(hash);
        }
    }

    private List<ObjectType> getObjectsImpl(byte[] key, int numObjects, boolean unique) {
        Long hash = Defaults.HASH_FUNC.newHasher().putBytes(key).hash().asLong();
        // The result size is capped by the object list size, not the ring size; a request for zero
        // objects, or an empty list, returns an empty list here.
        int max = Math.min(numObjects, m_objects.size());
        if (max == 0) {
            return new ArrayList<ObjectType>();
        }

        Set<String> seen = null;
        if (unique) {
            seen = Sets.newHashSet();
        }

        // tailMap includes an entry equal to the key hash while headMap excludes it, so together
        // they visit each ring entry once, starting at the key. Example: with ring 10→A, 20→B,
        // 30→A, key hash 25 and two unique objects, the tail pass adds A; the head pass skips A as
        // seen and adds B, giving [A, B].
        Collection<NamedObject<ObjectType>> lastHalf = m_circle.tailMap(hash).values();
        List<ObjectType> ret = new ArrayList<ObjectType>();

        boolean found = iterateAndFindObjectsImpl(lastHalf, seen, ret, max);

        if (!found) {
            Collection<NamedObject<ObjectType>> firstHalf = m_circle.headMap(hash).values();
            iterateAndFindObjectsImpl(firstHalf, seen, ret, max);
        }
        return ret;
    }

    private boolean iterateAndFindObjectsImpl(Collection<NamedObject<ObjectType>> objects,
                                              Set<String> seen,
                                              List<ObjectType> ret,
                                              int max) {
        for (NamedObject<ObjectType> object : objects) {
            // In non-unique mode seen is null, so adjacent replicas of one object can fill several
            // slots.
            if (seen != null && seen.contains(object.name)) {
                continue;
            }

            ret.add(object.instance);
            if (seen != null) {
                seen.add(object.name);
            }

            // Returns true as soon as max entries are collected, which lets the caller skip the
            // wrap-around pass.
            if (ret.size() == max) {
                return true;
            }
        }
        return false;
    }
}
