/*
 * Reads view option keys through the base DAO helpers: findByName matches a key by its name, and
 * fetchAll passes an empty argument array and returns every key with no ordering.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.ViewOptionKey;
import com.elverel.model.workgroup.dao.IViewOptionKeyDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ViewOptionKeyDaoJpa extends BaseDaoJpa<ViewOptionKey> implements
        IViewOptionKeyDao {

    public ViewOptionKeyDaoJpa() {
        super(ViewOptionKey.class);
    }

    @Override
    public ViewOptionKey findByName(String name) {
        return super.queryForSingleResult(
                "SELECT key FROM ViewOptionKey key WHERE key.name = ?",
                new Object[] { name });
    }

    @Override
    public List<ViewOptionKey> fetchAll() {
        return super.queryForMultipleResults(
                "SELECT key FROM ViewOptionKey key",
                new Object[] {});
    }

}
