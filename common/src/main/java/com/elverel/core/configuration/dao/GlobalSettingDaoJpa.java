/*
 * Provides JPA access to GlobalSetting rows: it lists name/value pairs, fetches settings by name,
 * and updates values, the hidden flag, timestamps and defaults. Most queries are JPQL against the
 * entity, while the two timestamp methods run native SQL on the global_settings table. Both of
 * those use the same text format, so a value written by updateTimestampToNowPlus can be parsed
 * back by isSettingLaterThanNow. The entity manager comes from BaseDaoJpa, and the update methods
 * either return or discard the affected row count.
 */
package com.elverel.core.configuration.dao;

import com.google.common.collect.Lists;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.GlobalSetting.Setting;
import com.elverel.core.util.Pair;

import java.util.Collection;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class GlobalSettingDaoJpa extends BaseDaoJpa<GlobalSetting>implements IGlobalSettingDao {

    public GlobalSettingDaoJpa() {
        // Gives the base DAO the entity class it operates on.
        super(GlobalSetting.class);
    }

    /* (non-Javadoc)
    * @see com.elverel.core.configuration.dao.IGlobalSettingDao#getAllSettings(boolean)
    */
    @Override
    public List<Pair<String, String>> getAllSettings(boolean skipHiddenSettings) {

        StringBuilder sqlQuery = new StringBuilder();
        // The query is built in pieces so that the hidden filter is optional; the results are
        // ordered by sortNum either way.
        sqlQuery.append("SELECT gs.name, gs.value FROM GlobalSetting gs");
        if(skipHiddenSettings){
            sqlQuery.append(" WHERE gs.hidden = false");
        }
        sqlQuery.append(" ORDER BY gs.sortNum");

        List<Pair<String, String>> settings = Lists.newArrayList();

        Query query = m_entityManager.createQuery(sqlQuery.toString());
        // Each row is an Object[] holding name then value, because two fields are selected.
        List<Object[]> values = query.getResultList();

        for (Object[] property : values) {
            String propName = property[0].toString();
            // A row with only one column yields a null value in the pair.
            String propValue = property.length > 1 ? property[1].toString() : null;

            settings.add(new Pair<String, String>(propName, propValue));
        }

        return settings;
    }



    /* (non-Javadoc)
     * @see com.elverel.core.configuration.dao.IGlobalSettingDao#getSettings(java.util.Collection)
     */
    @Override
    public List<GlobalSetting> getSettings(Collection<Setting> settings) {

        // Only the names are collected, because the query matches on the name column.
        List<String> names = Lists.newArrayListWithCapacity(settings.size());
        for(Setting setting : settings){

            names.add(setting.name);
        }

        TypedQuery<GlobalSetting> query =
                m_entityManager.createQuery("select gs from GlobalSetting gs where gs.name in (:name)", GlobalSetting.class);

        query.setParameter("name", names);
        // Marks the query for Hibernate's query cache, so repeated lookups of the same names may
        // be served without hitting the database.
        query.setHint("org.hibernate.cacheable", "true");
        // Names with no matching row are simply absent, so the result can be shorter than the
        // input.
        return query.getResultList();
    }

    /* (non-Javadoc)
     * @see com.elverel.core.configuration.dao.IGlobalSettingDao#updateValue(com.elverel.core.configuration.GlobalSetting.Setting, java.lang.String)
     */
    @Override
    public int updateValue(Setting setting, String value) {
        String qString = "update GlobalSetting set value = :value where name = :name";

        Query query = m_entityManager.createQuery(qString);
        query.setParameter("value", value);
        query.setParameter("name", setting.name);
        // Returns the number of rows changed, which is 0 when no setting has that name.
        return query.executeUpdate();
    }

    /* (non-Javadoc)
     * @see com.elverel.core.configuration.dao.IGlobalSettingDao#updateTimestampToNowPlus(com.elverel.core.configuration.GlobalSetting.Setting, long)
     */
    @Override
    public int updateTimestampToNowPlus(Setting setting, long intervalInMS) {
        // Produces native SQL that stores now plus the interval as text. Example: 5000 becomes
        // interval '5000ms' and sets the value to the database time five seconds ahead. The format
        // must match the one parsed in isSettingLaterThanNow.
        String queryString = String.format(
                "%s(now() + interval '%dms', '%s') where name = '%s'",
                "update global_settings set value = to_char",
                intervalInMS,
                "YYYY-MM-DD HH24:MI:SS.MS",
                setting.name);

        Query query = m_entityManager.createNativeQuery(queryString);
        return query.executeUpdate();
    }

    /* (non Javadoc)
     * @see com.elverel.core.configuration.dao.IGlobalSettingDao#isSettingLaterThanNow(com.elverel.core.configuration.GlobalSetting.Setting)
     */
    @Override
    public boolean isSettingLaterThanNow(Setting settingName) {

        String sqlQuery = "SELECT to_timestamp(value,'YYYY-MM-DD HH24:MI:SS.MS') > NOW()" +
                  " FROM global_settings WHERE name = :settingName";

        Query query = m_entityManager.createNativeQuery(sqlQuery);
        query.setParameter("settingName", settingName.name);
        // The comparison runs in the database, so its clock decides the answer; getSingleResult
        // expects exactly one row for the name.
        boolean isSettingLaterThanNow = (Boolean) query.getSingleResult();

        return isSettingLaterThanNow;
    }

    @Override
    public void setHidden(Setting setting, boolean hidden) {
        final String qString = "update GlobalSetting set hidden = :hidden where name = :name";

        Query query = m_entityManager.createQuery(qString);
        query.setParameter("hidden", hidden);
        query.setParameter("name", setting.name);
        // The number of affected rows is discarded, so an unknown name goes unnoticed.
        query.executeUpdate();
    }

    @Override
    public void resetToDefault() {
        // Resets every setting, not just one, and stamps updatedAt on each row.
        final String sqlQuery = "UPDATE GlobalSetting SET value = defaultValue, updatedAt = CURRENT_TIMESTAMP";

        Query query = m_entityManager.createQuery(sqlQuery);
        query.executeUpdate();
    }
}
