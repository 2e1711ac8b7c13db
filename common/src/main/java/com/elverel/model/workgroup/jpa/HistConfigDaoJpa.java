/*
 * Data-access object for HistConfig key/value rows, on the same history-entity base. findOrCreate
 * reuses a stored row with the same key and value and merges the given entity only when there is
 * none. deleteOrphanRecords passes the "histConfig" name to the inherited delete.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistConfig;
import com.elverel.model.workgroup.dao.IHistConfigDao;

import org.springframework.stereotype.Repository;

@Repository
public class HistConfigDaoJpa extends HistEntityDaoJpa<HistConfig> implements IHistConfigDao
{
    public HistConfigDaoJpa()
    {
        super(HistConfig.class);
    }

    @Override
    public HistConfig findOrCreate(HistConfig histConfig) {
        // A null input returns null without querying.
        if (histConfig == null) {
            return null;
        }

        // check if the HistConfig exists in the database already to avoid duplicate entry
        Object fieldInfoArray[][] =
        { { "key",  histConfig.getKey() },
          { "value",  histConfig.getValue() }
        };

        HistConfig h;
        // A stored row with the same key and value is returned instead of the argument.
        if ( (h= findMatchByFields(fieldInfoArray)) != null)
        {
            return h;
        }
        // With no match, the entity goes to merge and merge's result is returned.
        return this.merge(histConfig);
    }

    @Override
    public int deleteOrphanRecords() {
        return deleteOrphanRecords("histConfig");
    }
}
