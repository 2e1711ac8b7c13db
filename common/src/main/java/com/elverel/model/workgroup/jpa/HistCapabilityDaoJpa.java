/*
 * Data-access object for HistCapability rows, built on the shared history-entity base class.
 * findOrCreate returns a stored row that matches the capability id, name and allow flag, and
 * merges the given entity only when there is none. deleteOrphanRecords hands the "histCapability"
 * name to the inherited delete.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistCapability;
import com.elverel.model.workgroup.dao.IHistCapabilityDao;

import org.springframework.stereotype.Repository;

@Repository
public class HistCapabilityDaoJpa extends HistEntityDaoJpa<HistCapability> implements IHistCapabilityDao
{

    public HistCapabilityDaoJpa()
    {
        super(HistCapability.class);
    }


    @Override
    public HistCapability findOrCreate(HistCapability histCapability)
    {
        // A null input returns null without querying.
        if (histCapability == null) {
            return null;
        }

        // check if the HistEntity exists in the database already to avoid duplicate entry
        Object fieldInfoArray[][] =
        { { "capabilityId",  histCapability.getCapabilityId() },
          { "name",          histCapability.getName() },
          { "allow",         histCapability.getAllow() }
        };

        HistCapability h;
        // All three field/value pairs are passed together to findMatchByFields; when it finds a
        // row that existing row is returned and the argument is not saved.
        if ( (h= findMatchByFields(fieldInfoArray)) != null)
        {
            return h;
        }
        // With no match, the entity goes to merge and whatever merge returns is handed back.
        return merge(histCapability);
    }

    @Override
    public int deleteOrphanRecords() {
        return deleteOrphanRecords("histCapability");
    }


}
