/*
 * Reads datasource versions through JPQL on the shared base DAO, and each query filters by site
 * and datasource; Spring registers it as a repository behind the IDatasourceVersionDao interface.
 */
package com.elverel.domain.content.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.content.dao.IDatasourceVersionDao;
import com.elverel.domain.content.entity.DatasourceVersion;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.stereotype.Repository;

@Repository
class DatasourceVersionDaoJpa extends BaseDaoJpa<DatasourceVersion> implements IDatasourceVersionDao {
    public DatasourceVersionDaoJpa() {
        super(DatasourceVersion.class);
    }
    
    @Override
    public DatasourceVersion findVersionByResourceIdAndVersionNumber(int siteId, int datasourceId, int versionNumber) {
        // Site, datasource and version number must all match, so together they pick a single
        // version row.
        return queryForSingleResult("SELECT dv FROM DatasourceVersion dv WHERE dv.siteId = ?1 AND dv.datasource.id = ?2 AND dv.versionNumber = ?3", siteId, datasourceId, versionNumber);
    }

	@Override
	public List<DatasourceVersion> findVersionsByResourceId(int siteId,
			int datasourceId, int startIndex, int maxItems) {
		// Ordering by versionNumber ascending gives paging a fixed order, with the lowest version
		// number first.
		return queryForMultipleResultsPaged(startIndex, maxItems, "SELECT dv FROM DatasourceVersion dv WHERE dv.siteId = ?1 AND dv.datasource.id = ?2 ORDER BY dv.versionNumber ASC", siteId, datasourceId);
	}

	@Override
	public void deleteContentByResourceIdAndVersionNumber(int siteId,
			int contentId, int versionNumber) {
		throw new NotImplementedException();
		
	}
}
