package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.BigText;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.dao.IBigTextDao;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * Data access for BigText rows, including bulk deletes that work around the shared view foreign
 * key.
 */
@Repository
public class BigTextDao extends BaseDaoJpa<BigText> implements IBigTextDao
{
    public BigTextDao() {
        super(BigText.class);
    }

    @Override
    public void deleteByBaseView(View baseView)
    {
        // defer the shared view foreign key check until the end of the transaction so the big texts can be deleted first.
        Query query = m_entityManager.createNativeQuery("SET CONSTRAINTS shared_views_big_text_id_fkey DEFERRED");
        // The constraint is deferred only for the current transaction, so this must run inside the
        // same transaction as the delete below or the foreign key check fires immediately.
        query.executeUpdate();

        query = m_entityManager.createQuery("DELETE FROM BigText bigText " +
                "WHERE bigText IN " +
                "(SELECT sharedView.bigText FROM SharedView sharedView " +
                "WHERE sharedView.baseView = :baseView)");
        query.setParameter("baseView", baseView);
        // Bulk JPQL deletes bypass the persistence context, so BigText entities already loaded
        // stay in memory as stale objects.
        query.executeUpdate();
    }

    /**
     * Delete the BigText object with a given id.
     * The caller must not hold references to such an object.
     * 
     * @param id
     */
    @Override
    public void deleteById(int id)
    {
        // This bulk delete does not flush pending changes first, unlike the other DAOs here, and
        // leaves any loaded BigText with this id stale.
        m_entityManager.createQuery("DELETE FROM BigText t WHERE t.id = :id")
            .setParameter("id", id)
            .executeUpdate();
            
    }
}
