/*
 * Ranks every object for a key by hashing the object's name together with the hashed key, then
 * returns the lowest-scoring objects first. Each lookup rescans the whole list, and ties are
 * broken by name, so a key's order depends only on the key bytes and the set of names, not on list
 * order. Each list element yields exactly one candidate, so the unique and non-unique lookups
 * return the same list.
 */
package com.elverel.model.workgroup.service.caching.util.routing;

import com.google.common.collect.Lists;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.elverel.core.Defaults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;

/**
 * Rendezvous hashing routing strategy: objects are ordered by the hash of
 * their name combined with the hash of the key.
 *
 * @param <ObjectType> - The object type that will be returned by the strategy
 */
public class RendezvousHash<ObjectType> extends AbstractRoutingStrategy<ObjectType> {

    /**
     * Sort key for one object: ascending hash, with the name breaking ties so equal hashes still
     * give a fixed order.
     */
    private static class LongAndNamePair<ObjectType> implements Comparable<LongAndNamePair<ObjectType>> {

        public final Long val;
        public final NamedObject<ObjectType> namedObject;

        public LongAndNamePair(Long val, NamedObject<ObjectType> obj) {
            this.val = val;
            namedObject = obj;
        }

        public int compareTo(LongAndNamePair<ObjectType> o) {
            int comp = val.compareTo(o.val);
            if (comp == 0) {
                comp = namedObject.name.compareTo(o.namedObject.name);
            }
            return comp;
        }
    }

    public RendezvousHash(List<NamedObject<ObjectType>> objects) {
        super(objects);
        // Sorts in place the list held by the base class, which is the same list the caller passed
        // in.
        Collections.sort(m_objects);
    }

    public List<ObjectType> getUniqueOrderedObjects(byte[] bytes, int numObjects) {
        return getOrderedObjects(bytes, numObjects);
    }

    public List<ObjectType> getOrderedObjects(byte[] bytes, int numObjects) {
        int max = Math.min(numObjects, m_objects.size());
        if (max == 0) {
            return new ArrayList<ObjectType>();
        }

        HashFunction hashfunc = Defaults.HASH_FUNC;
        // The key is hashed once and its bytes are mixed into every object's hash, instead of
        // rehashing the raw key each time.
        byte[] baseCode = hashfunc.newHasher().putBytes(bytes).hash().asBytes();
        List<LongAndNamePair<ObjectType>> results = Lists.newArrayListWithCapacity(m_objects.size());
        for (NamedObject<ObjectType> object : m_objects) {
            HashCode objHash = hashfunc.newHasher()
                    .putBytes(object.name.getBytes())
                    .putBytes(baseCode)
                    .hash();
            Long currentHash = objHash.asLong();
            results.add(new LongAndNamePair<ObjectType>(currentHash, object));
        }

        // Example: scores A=-5, B=7 and C=3 with numObjects 2 sort to A, C, B and return [A, C].
        Collections.sort(results);
        List<ObjectType> ret = new ArrayList<ObjectType>();
        int iterations = 0;
        for (LongAndNamePair<ObjectType> result : results) {
            // Stops after numObjects entries; when numObjects exceeds the list size, the loop ends
            // with every object.
            if (iterations++ == numObjects) {
                break;
            }

            ret.add(result.namedObject.instance);
        }
        return ret;
    }

    /**
     * The object set is fixed at construction, because both mutators throw.
     */
    public void add(NamedObject<ObjectType> object) {
        throw new NotImplementedException("Not needed yet");
    }

    public void remove(NamedObject<ObjectType> object) {
        throw new NotImplementedException("Not needed yet");
    }
}
