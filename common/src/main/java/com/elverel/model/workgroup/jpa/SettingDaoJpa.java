/*
 * Reads settings by name through a query marked cacheable for Hibernate's query cache.
 * findValueByName builds on getByName to return only the value.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Setting;
import com.elverel.model.workgroup.dao.ISettingDao;

import java.util.List;

import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * JPA implementation of our settings DAO.
 */
@Repository
public class SettingDaoJpa extends BaseDaoJpa<Setting> implements ISettingDao {

    /** Creates a setting DAO using the JPA/Hibernate entity manager */
    public SettingDaoJpa() {
        super(Setting.class);
    }

    @Override
    public Setting getByName(String name) {
        TypedQuery<Setting> query = m_entityManager.createQuery("select s from Setting s where s.name = :name", Setting.class);
        query.setParameter("name", name);

        // turn on the cache
        query.setHint("org.hibernate.cacheable", "true");

        // Returns the first matching setting, or null when none has the name.
        List<Setting> list = query.getResultList();

        if (list.size() > 0)
            return list.get(0);

        return null;
    }

    @Override
    public String findValueByName(String name) {
        Setting setting = getByName(name);

        // A null result covers both a missing setting and one whose value is null, and callers
        // cannot tell the two apart.
        if (setting != null)
            return setting.getValue();

        return null;
    }
}
