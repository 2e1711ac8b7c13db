/*
 * Reads Capability entities through the shared JPA base DAO, and adds one query that returns every
 * capability sorted by its displayOrder field.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Capability;
import com.elverel.model.workgroup.dao.ICapabilityDao;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Capability Data Access Object (DAO).
 */
@Repository
public class CapabilityDaoJpa extends BaseDaoJpa<Capability>
                              implements ICapabilityDao 
{
    public CapabilityDaoJpa()
    {
        super(Capability.class);
    }
    
    /**
     * Get all capabilities ordered by their display order.
     */
    @Override
    public List<Capability> getAllCapabilitiesInDisplayOrder(){
        // The sort is ascending by displayOrder, the JPQL default, and rows with equal
        // displayOrder come back in no fixed order.
        return queryForMultipleResults("SELECT c from Capability c ORDER BY c.displayOrder");
    }
}
