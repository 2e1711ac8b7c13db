package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Capability;

import java.util.List;

/**
 * The results come sorted by display order, so callers can show them without sorting again.
 */
public interface ICapabilityDao extends IBaseDao<Capability> {

    /**
     * Returns all capabilities sorted by their display order.
     */
    List<Capability> getAllCapabilitiesInDisplayOrder();
}
