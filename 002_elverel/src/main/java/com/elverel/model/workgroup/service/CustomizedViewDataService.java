package com.elverel.model.workgroup.service;

import com.google.common.collect.Sets;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.UserDefaultCustomizedView;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.dao.ICustomizedViewDao;
import com.elverel.model.workgroup.dao.ISubscriptionDao;
import com.elverel.model.workgroup.dao.IUserDefaultCustomizedViewDao;

import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service for saved customized views. It covers their stored text and thumbnail in the
 * repository, url ids, per-user defaults and cleanup of dependent rows. Each public method
 * delegates to a static Impl that receives this instance.
 */
@Service
public class CustomizedViewDataService implements ICustomizedViewDataService
{
	private Log m_logger = LogFactory.getLog(CustomizedViewDataService.class);
	
    private final ICustomizedViewDao m_customizedViewDao;
    private final IRepositoryService m_repositoryService;
    private final IUserDefaultCustomizedViewDao m_userDefaultCustomizedViewDao;
    private final ISubscriptionDao m_subscriptionDao;
    private final ISheetImageDao m_sheetImageDao;
    
    @Autowired
    public CustomizedViewDataService(ICustomizedViewDao customizedViewDao, IRepositoryService repositoryService,
            IUserDefaultCustomizedViewDao userDefaultCustomizedViewDao, ISubscriptionDao subscriptionDao, ISheetImageDao sheetImageDao)
    {
        m_customizedViewDao = customizedViewDao;
        m_repositoryService = repositoryService;
        m_userDefaultCustomizedViewDao = userDefaultCustomizedViewDao;
        m_subscriptionDao = subscriptionDao;
        m_sheetImageDao = sheetImageDao;
    }
    
    /**
     * SUPPORTS joins a caller's transaction if one exists and otherwise runs without one. It is
     * used for the read-only lookups. Methods that write use REQUIRED.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public String generateUrlId(final View view, final User user, final String name)
    {
        return generateUrlIdImpl(this, view,user, name);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public String getCustomizedViewText(final CustomizedView cv)
    {
        return getCustomizedViewTextImpl(this, cv);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setRepositoryDataId(final int cvId, final long repoId)
    {
        setRepositoryDataIdImpl(this, cvId, repoId);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setRepositoryThumbnailId(final int cvId, final long repoId)
    {
        setRepositoryThumbnailIdImpl(this, cvId, repoId);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CustomizedView saveCustomizedView(final CustomizedView cv, final String text, final String thumbnailPath)
    {
       return saveCustomizedViewImpl(this, cv, text, thumbnailPath);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CustomizedView findCustomizedView(final int cvId)
    {
        return findCustomizedViewImpl(this, cvId);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CustomizedView findCustomizedViewByUrlId(final View view, final User creator, final String namespace)
    {
    	return findCustomizedViewByUrlIdImpl(this, view, creator, namespace);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public CustomizedView findCustomizedViewByName(final View view, final User creator, final String name)
    {
    	return findCustomizedViewByNameImpl(this, view, creator, name);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public List<CustomizedView> getVisibleCustomizedViews(final Integer view, final Integer user)
    {
    	return getVisibleCustomizedViewsImpl(this, view, user);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void destroyCustomizedView(final CustomizedView cv)
    {
        destroyCustomizedViewImpl(this, cv);
    }
    
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CustomizedView updateCustomizedView(final CustomizedView cv)
    {
    	return updateCustomizedViewImpl(this, cv);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setDefault(final User user, final CustomizedView cv)
    {
        setDefaultImpl(this, user, cv);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void clearDefault(final View view, final User user)
    {
    	clearDefaultImpl(this, view, user);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CustomizedView getDefault(final Integer view, final Integer user)
    {
    	return getDefaultImpl(this, view, user);
    }
    
    @Override
    public CustomizedView getDefault(String viewRepoUrl, Integer siteId, Integer wgUserId)
    {
    	final UserDefaultCustomizedView dcv = m_userDefaultCustomizedViewDao.findByRepoUrlSiteAndUser(viewRepoUrl, siteId, wgUserId);
        return dcv == null ? null : dcv.getCustomizedView();
    }
    
    private static final Pattern VALID_NAMESPACE_REGEX = 
    		Pattern.compile("[^\\w-]+");
    
    static final String generateUrlIdImpl(CustomizedViewDataService the_CustomizedViewDataService, final View view, final User user, final String name)
    {
        // Anything that is not a word character or a hyphen is stripped, so "Sales Q1!" gives the
        // base "SalesQ1". A null name throws here, because Pattern.matcher rejects null.
        final String baseName = VALID_NAMESPACE_REGEX.matcher(name).replaceAll("");
        String urlId;
        int i;
        if (!baseName.isEmpty())
        {
            // Starting at 0 makes the first suffixed candidate "_0". The empty-base branch starts
            // at 1 because "_0" has already been tried.
            i = 0;
            urlId = baseName;
        }
        else
        {
            // Fallback for names made up entirely of characters stripped by the regex
            i = 1;
            urlId = "_0";
        }
        // The loop probes until the DAO finds no view with this url id for the same view and
        // creator. If "SalesQ1" is taken, it tries "SalesQ1_0", then "SalesQ1_1", and so on. An
        // empty base tries "_0", then "_1", "_2".
        while (the_CustomizedViewDataService.m_customizedViewDao.findByViewCreatorAndUrlId(view, user, urlId) != null)
        {
            urlId = baseName + "_" + i;
            ++i;
        }
        
        return urlId;
    }
    
    static final String getCustomizedViewTextImpl(CustomizedViewDataService the_CustomizedViewDataService, final CustomizedView cv)
    {
    	// The repository id is read as a primitive long before it is looked up.
    	final long cvRepositoryDataId = cv.getRepositoryDataId();
    	byte[] cvData = null;
    	try
    	{
    		cvData = the_CustomizedViewDataService.m_repositoryService.get(cvRepositoryDataId);
    	}
    	catch(RepositoryException ex)
    	{
    		// If we can't access the view text return null
    		the_CustomizedViewDataService.m_logger.error(ex);
    		return null;
    	}
        // Stored view text is decoded as UTF-8, matching insertString's input as text.
        return new String(cvData, Charset.forName("UTF-8"));
    }
    
    static final void setRepositoryDataIdImpl(CustomizedViewDataService the_CustomizedViewDataService, final int cvId, final long repoId)
    {
        // No merge is called here. The new id is stored only if the entity returned by findById is
        // tracked by the surrounding REQUIRED transaction. A missing cvId makes cv null.
        final CustomizedView cv = the_CustomizedViewDataService.m_customizedViewDao.findById(cvId);
        cv.setRepositoryDataId(repoId);
    }
    
    static final void setRepositoryThumbnailIdImpl(CustomizedViewDataService the_CustomizedViewDataService, final int cvId, final long repoId)
    {
        // This relies on the same managed-entity write-back as setRepositoryDataIdImpl. The change
        // is applied to the thumbnail id instead.
        final CustomizedView cv = the_CustomizedViewDataService.m_customizedViewDao.findById(cvId);
        cv.setRepositoryThumbnailDataId(repoId);
    }
    
    static final CustomizedView saveCustomizedViewImpl(CustomizedViewDataService the_CustomizedViewDataService, CustomizedView cv, final String text, final String thumbnailPath)
    {
    		// Build the repo base key
		final StringBuilder buf = new StringBuilder();
		// The key has the form "/customized-views/view-<viewId>/user-<creatorId>/<urlId>", for
		// example "/customized-views/view-12/user-7/SalesQ1". The thumbnail uses the same key plus
		// "/thumbnail". This assumes the view, the creator and the url id are already set on cv.
		buf.append("/customized-views/view-");
		buf.append(cv.getView().getId());
		buf.append("/user-").append(cv.getCreator().getId());
		buf.append("/").append(cv.getUrlId());
		final String repoBaseKey = buf.toString();

		try
		{
			// Since the same key will be used to re-save data back to the repository,
			// we must first delete anything that is already stored there
			if (cv.getRepositoryDataId() != null)
			{
				the_CustomizedViewDataService.m_repositoryService.delete(cv.getRepositoryDataId());
			}
			if (cv.getRepositoryThumbnailDataId() != null)
			{
				the_CustomizedViewDataService.m_repositoryService.delete(cv.getRepositoryThumbnailDataId());
			}
			// The inserts must come after the deletes above. Otherwise the old entries would still
			// occupy the same keys.
			final long id = the_CustomizedViewDataService.m_repositoryService.insertString(text, repoBaseKey);
			cv.setRepositoryDataId(id);
			final long thumbnailId = the_CustomizedViewDataService.m_repositoryService.insertFile(thumbnailPath, repoBaseKey + "/thumbnail");
			cv.setRepositoryThumbnailDataId(thumbnailId);

			// The size is the text length in UTF-16 chars, not the byte count of the stored data.
			cv.setSize(text.length());
			// Merge returns the managed instance. Callers must use the returned object, not the
			// one they passed in.
			cv = (CustomizedView)the_CustomizedViewDataService.m_customizedViewDao.merge(cv);
		}
		catch (final Exception e)
		{
			// Every failure, checked or not, is rethrown unchecked with the repository url. Under
			// the REQUIRED transaction, the deletes and the row update are rolled back. Any
			// repository side effects are outside that rollback.
			throw new RuntimeException("Error saving view to repo: " + cv.getRepositoryUrl(), e);
		}
		
		return cv;
    }
    
    static final CustomizedView findCustomizedViewImpl(CustomizedViewDataService the_CustomizedViewDataService, final int cvId)
    {
    	return the_CustomizedViewDataService.m_customizedViewDao.findById(cvId);
    }
    
    static final CustomizedView findCustomizedViewByUrlIdImpl(CustomizedViewDataService the_CustomizedViewDataService, final View view, final User creator, final String namespace)
    {
    	return the_CustomizedViewDataService.m_customizedViewDao.findByViewCreatorAndUrlId(view, creator, namespace);
    }
    
    static final CustomizedView findCustomizedViewByNameImpl(CustomizedViewDataService the_CustomizedViewDataService, final View view, final User creator, final String name)
    {
    	return the_CustomizedViewDataService.m_customizedViewDao.findByViewCreatorAndName(view, creator, name);
    }
    
    static final List getVisibleCustomizedViewsImpl(CustomizedViewDataService the_CustomizedViewDataService, final Integer view, final Integer user)
    {
    	return the_CustomizedViewDataService.m_customizedViewDao.findByViewAndCreatorOrShared(view, user);
    }
    
    static final void destroyCustomizedViewImpl(CustomizedViewDataService the_CustomizedViewDataService, final CustomizedView cv)
    {
        // Rows that refer to this view (user defaults, sheet images and subscriptions) are removed
        // before the view row itself. The view row is deleted last.
        the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.deleteByCustomizedView(cv);
        the_CustomizedViewDataService.m_sheetImageDao.deleteByCustomizedView(cv);
        the_CustomizedViewDataService.m_subscriptionDao.deleteForCustomizedViewIds(cv.getSite(),Sets.newHashSet(cv.getId()));
        // A repository failure aborts before the row delete. The wrapping RuntimeException then
        // rolls back the dependent deletes above.
        try
        {
        	if (cv.getRepositoryDataId() != null)
        	{
        		the_CustomizedViewDataService.m_repositoryService.delete(cv.getRepositoryDataId());
        	}
        	if (cv.getRepositoryThumbnailDataId() != null)
        	{
        		the_CustomizedViewDataService.m_repositoryService.delete(cv.getRepositoryThumbnailDataId());
        	}
        }
        catch (final Exception e)
        {
        	throw new RuntimeException("Error deleting saved view repo data: " + cv.getRepositoryUrl(), e);
        }
        the_CustomizedViewDataService.m_customizedViewDao.deleteById(cv.getId());
    }
    
    
    static final CustomizedView updateCustomizedViewImpl(CustomizedViewDataService the_CustomizedViewDataService, final CustomizedView cv)
    {
    	return (CustomizedView)the_CustomizedViewDataService.m_customizedViewDao.merge(cv);
    }
    
    static final void setDefaultImpl(CustomizedViewDataService the_CustomizedViewDataService, final User user, final CustomizedView cv)
    {
    	 // This is an upsert that keeps one default per view and user. An existing row is
    	 // repointed rather than duplicated.
    	 UserDefaultCustomizedView dcv = the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.findByViewAndUser(cv.getView().getId(), user.getId());
         if (dcv == null)
         {
             dcv = new UserDefaultCustomizedView(cv.getView(), user, cv);
             the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.persist(dcv);
         }
         else
         {
             dcv.setCustomizedView(cv);
             the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.merge(dcv);
         }
    }
    
    static final void clearDefaultImpl(CustomizedViewDataService the_CustomizedViewDataService, final View view, final User user)
    { 
    	 // This removes the default for the view and user, whichever customized view it points to.
    	 the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.deleteByViewAndUser(view.getId(), user.getId());
    }
    
    static final CustomizedView getDefaultImpl(CustomizedViewDataService the_CustomizedViewDataService, final Integer view, final Integer user)
    {
    	final UserDefaultCustomizedView dcv = the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.findByViewAndUser(view, user);
        // A null result means the user has no default for the view.
        return dcv == null ? null : dcv.getCustomizedView();
    }
}
