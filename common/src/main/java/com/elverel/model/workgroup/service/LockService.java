/*
 * Serializes work on named resources inside an already open Spring transaction by hashing a
 * resource name into a 64-bit advisory lock key, which is taken through IAdvisoryLockDao. The
 * workbook and datasource methods check their arguments and build a name from the site id, project
 * name, object type and object name. They then hand off to the string methods, which join the
 * parts, hash them and either wait for the lock or try it once.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.exception.ConcurrentUpdateException;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.IAdvisoryLockDao;
import com.elverel.model.workgroup.util.HashCalculation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LockService implements ILockService
{
    // Object types to use when locking a particular object (ie, datasource, workbook, etc).
    public static final String OBJTYPE_WORKBOOK = "workbook";
    public static final String OBJTYPE_DATASOURCE = "datasource";

    @Autowired
    IAdvisoryLockDao m_advisoryLockDao;

    /**
     * Joins the parts with '|', so ("7", {"Sales", "workbook", "q1"}) becomes
     * "7|Sales|workbook|q1". A null part adds an empty segment, so null and "" give the same key,
     * and an empty array leaves just the required string.
     */
    private String mergeStringsForLock(String requiredString, String[] otherStrings)
    {
        StringBuilder sb = new StringBuilder(requiredString != null ? requiredString : "");

        for (String nextStr : otherStrings)
        {
            sb.append("|");
            sb.append(nextStr != null ? nextStr : "");
        }

        return sb.toString();
    }

    /**
     * MANDATORY makes Spring reject the call when no transaction is active, so the lock is always
     * taken within the caller's transaction.
     */
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Exception.class)
    @Override
    public void lockOnStringsWithoutBlocking(String requiredString, String... otherStrings)
    {
        final String resourceName = mergeStringsForLock(requiredString, otherStrings);
        long hash64 = HashCalculation.getHash64(resourceName);

        // Tries the lock once. A false result means the same hash is already held elsewhere, and
        // the unhashed resource name is carried in the exception.
        final Boolean grabbedLock = m_advisoryLockDao.tryAdvisoryXactLock(hash64);

        if (!grabbedLock)
            throw new ConcurrentUpdateException(resourceName);
    }

    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Exception.class)
    @Override
    public void lockOnStringsWithBlocking(String requiredString, String... otherStrings)
    {
        final String resourceName = mergeStringsForLock(requiredString, otherStrings);
        long hash64 = HashCalculation.getHash64(resourceName);

        // Waits until the lock on this hash can be taken rather than failing.
        m_advisoryLockDao.advisoryXactLock(hash64);
    }

    /**
     * Builds the key as site id, project name, object type and name. For example, site 7, project
     * Sales and workbook Q1 give "7|Sales|workbook|" followed by dbLower applied to Q1.
     */
    private void lockOnObjectWithoutBlocking(Site site, Project project, String objtype, String name)
    {
        String lockProject = project.getName();
        if (lockProject == null)
            throw new IllegalArgumentException("The given project must have a name.");

        // The name goes through the DAO's dbLower before hashing, so the key uses that form rather
        // than the name as given.
        final String lockObject = m_advisoryLockDao.dbLower(name);

        lockOnStringsWithoutBlocking(site.getId().toString(), lockProject, objtype, lockObject);
    }

    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Exception.class)
    @Override
    public void lockOnWorkbookWithoutBlocking(Site site, Project project, String workbookName)
    {
        // Checked here because the helper dereferences site and project and passes the name to
        // dbLower.
        if (site == null || project == null || workbookName == null)
            throw new IllegalArgumentException(
                    "The site, project, and workbookName arguments must be non-null.");

        lockOnObjectWithoutBlocking(site, project, OBJTYPE_WORKBOOK, workbookName);
    }

    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Exception.class)
    @Override
    public void lockOnDatasourceWithoutBlocking(Site site, Project project, String datasourceName)
    {
        if (site == null || project == null || datasourceName == null)
            throw new IllegalArgumentException(
                    "The site, project, and datasourceName arguments must be non-null.");

        lockOnObjectWithoutBlocking(site, project, OBJTYPE_DATASOURCE, datasourceName);
    }

    private void lockOnObjectWithBlocking(Site site, Project project, String objtype, String name)
    {
        String lockProject = project.getName();
        if (lockProject == null)
            throw new IllegalArgumentException("The given project must have a name.");

        final String lockObject = m_advisoryLockDao.dbLower(name);

        lockOnStringsWithBlocking(site.getId().toString(), lockProject, objtype, lockObject);
    }

    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Exception.class)
    @Override
    public void lockOnWorkbookWithBlocking(Site site, Project project, String workbookName)
    {
        if (site == null || project == null || workbookName == null)
            throw new IllegalArgumentException(
                    "The site, project, and workbookName arguments must be non-null.");

        lockOnObjectWithBlocking(site, project, OBJTYPE_WORKBOOK, workbookName);
    }

    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Exception.class)
    @Override
    public void lockOnDatasourceWithBlocking(Site site, Project project, String datasourceName)
    {
        if (site == null || project == null || datasourceName == null)
            throw new IllegalArgumentException(
                    "The site, project, and datasourceName arguments must be non-null.");

        lockOnObjectWithBlocking(site, project, OBJTYPE_DATASOURCE, datasourceName);
    }
}
