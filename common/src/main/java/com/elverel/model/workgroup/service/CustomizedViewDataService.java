/*
 * Manages saved customized views of a View for a User: their database rows through the
 * customized-view DAO, their text and thumbnail blobs in the repository service, and each user's
 * default customized view per View. Every public method except the three-argument getDefault
 * passes its arguments, wrapped in a closure, to the around advice of Spring's
 * AnnotationTransactionAspect, along with a static join point built when the class loads, so the
 * settings of its @Transactional annotation apply. The matching static aroundBody method forwards
 * to a static Impl method, which does the work through the service instance passed as its first
 * argument. generateUrlId returns a url id that is not yet used for the view and creator,
 * saveCustomizedView builds its repository key from that url id, and destroyCustomizedView removes
 * dependent rows, blobs and then the row itself.
 */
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
@Service
public class CustomizedViewDataService implements ICustomizedViewDataService
{
	/**
	 * Static join point descriptors, one for each transactional public method in declaration
	 * order, from ajc$tjp_0 for generateUrlId to ajc$tjp_13 for the two-argument getDefault. Each
	 * is passed as the last argument of its method's around-advice call. ajc$preClinit fills all
	 * of them from the static block, before any instance can exist.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;

	static {
		// This runs in the static initializer, so every ajc$tjp field is set before any public
		// method hands one to the aspect.
		ajc$preClinit();
	}

	/**
	 * Per-instance logger; only getCustomizedViewTextImpl uses it, to log repository read
	 * failures.
	 */
	private Log m_logger = LogFactory.getLog(CustomizedViewDataService.class);
	
    /**
     * The constructor sets these once. The sheet-image and subscription DAOs are used only when
     * destroying a view, and m_repositoryService holds text and thumbnail blobs addressed by long
     * ids.
     */
    private final ICustomizedViewDao m_customizedViewDao;
    private final IRepositoryService m_repositoryService;
    private final IUserDefaultCustomizedViewDao m_userDefaultCustomizedViewDao;
    private final ISubscriptionDao m_subscriptionDao;
    private final ISheetImageDao m_sheetImageDao;
    
    /**
     * Stores the injected collaborators as given, with no null checks.
     */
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
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public String generateUrlId(final View view, final User user, final String name)
    {
        // SUPPORTS joins a caller's transaction if there is one and otherwise runs without one.
        // rollbackFor = Exception.class makes checked exceptions roll back too, not just runtime
        // ones. The advice returns Object, so the result is cast back.
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure1(new Object[] {this, view, user, name}), ajc$tjp_0);
    }

    /**
     * Target of the closure for generateUrlId; it only forwards to the Impl method.
     */
    static final String generateUrlId_aroundBody0(CustomizedViewDataService ajc$this, View view, User user, String name)
    {
        return generateUrlIdImpl(ajc$this, view,user, name);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public String getCustomizedViewText(final CustomizedView cv)
    {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure3(new Object[] {this, cv}), ajc$tjp_1);
    }

    static final String getCustomizedViewText_aroundBody2(CustomizedViewDataService ajc$this, CustomizedView cv)
    {
        return getCustomizedViewTextImpl(ajc$this, cv);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setRepositoryDataId(final int cvId, final long repoId)
    {
        // REQUIRED starts a transaction when the caller has none, so the id change happens inside
        // one.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure5(new Object[] {this, cvId, repoId}), ajc$tjp_2);
    }

    static final void setRepositoryDataId_aroundBody4(CustomizedViewDataService ajc$this, int cvId, long repoId)
    {
        setRepositoryDataIdImpl(ajc$this, cvId, repoId);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setRepositoryThumbnailId(final int cvId, final long repoId)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure7(new Object[] {this, cvId, repoId}), ajc$tjp_3);
    }

    static final void setRepositoryThumbnailId_aroundBody6(CustomizedViewDataService ajc$this, int cvId, long repoId)
    {
        setRepositoryThumbnailIdImpl(ajc$this, cvId, repoId);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CustomizedView saveCustomizedView(final CustomizedView cv, final String text, final String thumbnailPath)
    {
        // REQUIRED, so the repository writes and the merge in saveCustomizedViewImpl run within a
        // single transaction, which any thrown exception rolls back.
        return (CustomizedView) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure9(new Object[] {this, cv, text, thumbnailPath}), ajc$tjp_4);
    }

    static final CustomizedView saveCustomizedView_aroundBody8(CustomizedViewDataService ajc$this, CustomizedView cv, String text, String thumbnailPath)
    {
       return saveCustomizedViewImpl(ajc$this, cv, text, thumbnailPath);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CustomizedView findCustomizedView(final int cvId)
    {
        return (CustomizedView) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure11(new Object[] {this, cvId}), ajc$tjp_5);
    }

    static final CustomizedView findCustomizedView_aroundBody10(CustomizedViewDataService ajc$this, int cvId)
    {
        return findCustomizedViewImpl(ajc$this, cvId);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CustomizedView findCustomizedViewByUrlId(final View view, final User creator, final String namespace)
    {
        return (CustomizedView) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure13(new Object[] {this, view, creator, namespace}), ajc$tjp_6);
    }

    static final CustomizedView findCustomizedViewByUrlId_aroundBody12(CustomizedViewDataService ajc$this, View view, User creator, String namespace)
    {
    	return findCustomizedViewByUrlIdImpl(ajc$this, view, creator, namespace);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public CustomizedView findCustomizedViewByName(final View view, final User creator, final String name)
    {
        return (CustomizedView) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure15(new Object[] {this, view, creator, name}), ajc$tjp_7);
    }

    static final CustomizedView findCustomizedViewByName_aroundBody14(CustomizedViewDataService ajc$this, View view, User creator, String name)
    {
    	return findCustomizedViewByNameImpl(ajc$this, view, creator, name);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public List<CustomizedView> getVisibleCustomizedViews(final Integer view, final Integer user)
    {
        // The advice returns Object, and the cast to the generic list is unchecked.
        return (List<CustomizedView>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure17(new Object[] {this, view, user}), ajc$tjp_8);
    }

    static final List<CustomizedView> getVisibleCustomizedViews_aroundBody16(CustomizedViewDataService ajc$this, Integer view, Integer user)
    {
    	return getVisibleCustomizedViewsImpl(ajc$this, view, user);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void destroyCustomizedView(final CustomizedView cv)
    {
        // REQUIRED puts every DAO delete in destroyCustomizedViewImpl into one transaction. A
        // RuntimeException from the repository step therefore rolls back the row deletions already
        // made.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure19(new Object[] {this, cv}), ajc$tjp_9);
    }

    static final void destroyCustomizedView_aroundBody18(CustomizedViewDataService ajc$this, CustomizedView cv)
    {
        destroyCustomizedViewImpl(ajc$this, cv);
    }
    
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CustomizedView updateCustomizedView(final CustomizedView cv)
    {
        return (CustomizedView) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure21(new Object[] {this, cv}), ajc$tjp_10);
    }

    static final CustomizedView updateCustomizedView_aroundBody20(CustomizedViewDataService ajc$this, CustomizedView cv)
    {
    	return updateCustomizedViewImpl(ajc$this, cv);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setDefault(final User user, final CustomizedView cv)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure23(new Object[] {this, user, cv}), ajc$tjp_11);
    }

    static final void setDefault_aroundBody22(CustomizedViewDataService ajc$this, User user, CustomizedView cv)
    {
        setDefaultImpl(ajc$this, user, cv);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void clearDefault(final View view, final User user)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure25(new Object[] {this, view, user}), ajc$tjp_12);
    }

    static final void clearDefault_aroundBody24(CustomizedViewDataService ajc$this, View view, User user)
    {
    	clearDefaultImpl(ajc$this, view, user);
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CustomizedView getDefault(final Integer view, final Integer user)
    {
        return (CustomizedView) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new CustomizedViewDataService$AjcClosure27(new Object[] {this, view, user}), ajc$tjp_13);
    }

    static final CustomizedView getDefault_aroundBody26(CustomizedViewDataService ajc$this, Integer view, Integer user)
    {
    	return getDefaultImpl(ajc$this, view, user);
    }
    
    @Override
    public CustomizedView getDefault(String viewRepoUrl, Integer siteId, Integer wgUserId)
    {
    	final UserDefaultCustomizedView dcv = m_userDefaultCustomizedViewDao.findByRepoUrlSiteAndUser(viewRepoUrl, siteId, wgUserId);
        return dcv == null ? null : dcv.getCustomizedView();
    }
    
    /**
     * Matches each run of one or more characters that are neither word characters nor a hyphen;
     * replaceAll("") deletes them. Without UNICODE_CHARACTER_CLASS, Java's \w covers only ASCII
     * letters, digits and underscore. For example, "Sales Q1 (EU)" becomes "SalesQ1EU" and
     * "my-view.v2" becomes "my-viewv2", while accented letters are dropped as well.
     */
    private static final Pattern VALID_NAMESPACE_REGEX = 
    		Pattern.compile("[^\\w-]+");
    
    static final String generateUrlIdImpl(CustomizedViewDataService the_CustomizedViewDataService, final View view, final User user, final String name)
    {
        // A null name makes Pattern.matcher throw NullPointerException.
        final String baseName = VALID_NAMESPACE_REGEX.matcher(name).replaceAll("");
        String urlId;
        int i;
        if (!baseName.isEmpty())
        {
            // The unsuffixed base name is tried first, and i = 0 means the first collision tries
            // baseName_0.
            i = 0;
            urlId = baseName;
        }
        else
        {
            // Fallback for names made up entirely of characters stripped by the regex
            i = 1;
            // i starts at 1 because "_0" is the first candidate here; since baseName is empty,
            // later candidates are "_1", "_2" and so on.
            urlId = "_0";
        }
        // Probes the DAO until no customized view of this view and creator has the candidate id,
        // so n taken ids cost n + 1 lookups. Trace: if "Report" and "Report_0" are taken, the loop
        // tries "Report_0", then "Report_1", and returns "Report_1".
        while (the_CustomizedViewDataService.m_customizedViewDao.findByViewCreatorAndUrlId(view, user, urlId) != null)
        {
            urlId = baseName + "_" + i;
            ++i;
        }
        
        return urlId;
    }
    
    static final String getCustomizedViewTextImpl(CustomizedViewDataService the_CustomizedViewDataService, final CustomizedView cv)
    {
    	// The id is unboxed into a long, so the view must already have stored text; a null id
    	// throws NullPointerException here.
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
    		// On a RepositoryException the method returns null instead of throwing, so no
    		// exception reaches the transaction aspect.
    		return null;
    	}
        // The stored bytes are decoded as UTF-8.
        return new String(cvData, Charset.forName("UTF-8"));
    }
    
    static final void setRepositoryDataIdImpl(CustomizedViewDataService the_CustomizedViewDataService, final int cvId, final long repoId)
    {
        // The setter is applied to whatever findById returns, and no merge follows, unlike in
        // updateCustomizedViewImpl.
        final CustomizedView cv = the_CustomizedViewDataService.m_customizedViewDao.findById(cvId);
        cv.setRepositoryDataId(repoId);
    }
    
    static final void setRepositoryThumbnailIdImpl(CustomizedViewDataService the_CustomizedViewDataService, final int cvId, final long repoId)
    {
        // Same pattern as setRepositoryDataIdImpl, but for the thumbnail id.
        final CustomizedView cv = the_CustomizedViewDataService.m_customizedViewDao.findById(cvId);
        cv.setRepositoryThumbnailDataId(repoId);
    }
    
    static final CustomizedView saveCustomizedViewImpl(CustomizedViewDataService the_CustomizedViewDataService, CustomizedView cv, final String text, final String thumbnailPath)
    {
    		// Build the repo base key
		final StringBuilder buf = new StringBuilder();
		// Example: view id 12, creator id 7 and url id "Report_1" give
		// "/customized-views/view-12/user-7/Report_1", and the thumbnail goes under that key plus
		// "/thumbnail".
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
			// New blobs are inserted only after both old ones are deleted. The text is stored
			// under the base key, and the file read from thumbnailPath is stored under the
			// thumbnail subkey; each returned id is written onto cv before the merge.
			final long id = the_CustomizedViewDataService.m_repositoryService.insertString(text, repoBaseKey);
			cv.setRepositoryDataId(id);
			final long thumbnailId = the_CustomizedViewDataService.m_repositoryService.insertFile(thumbnailPath, repoBaseKey + "/thumbnail");
			cv.setRepositoryThumbnailDataId(thumbnailId);

			// The size is the Java string length in UTF-16 units, not a byte count; for example,
			// "naïve" gives 5.
			cv.setSize(text.length());
			// cv is reassigned to the merge result, so the caller receives the merged instance,
			// which need not be the object it passed in.
			cv = the_CustomizedViewDataService.m_customizedViewDao.merge(cv);
		}
		catch (final Exception e)
		{
			// Every failure is wrapped in a RuntimeException, including RepositoryException and
			// failures from the DAO merge. It passes through the aspect, which rolls back the
			// REQUIRED transaction.
			throw new RuntimeException("Error saving view to repo: " + cv.getRepositoryUrl(), e);
		}
		
		return cv;
    }
    
    static final CustomizedView findCustomizedViewImpl(CustomizedViewDataService the_CustomizedViewDataService, final int cvId)
    {
    	// Returns the DAO result unchanged.
    	return the_CustomizedViewDataService.m_customizedViewDao.findById(cvId);
    }
    
    static final CustomizedView findCustomizedViewByUrlIdImpl(CustomizedViewDataService the_CustomizedViewDataService, final View view, final User creator, final String namespace)
    {
    	// The namespace argument is matched against the view's url id, the same lookup
    	// generateUrlIdImpl uses to detect taken ids.
    	return the_CustomizedViewDataService.m_customizedViewDao.findByViewCreatorAndUrlId(view, creator, namespace);
    }
    
    static final CustomizedView findCustomizedViewByNameImpl(CustomizedViewDataService the_CustomizedViewDataService, final View view, final User creator, final String name)
    {
    	return the_CustomizedViewDataService.m_customizedViewDao.findByViewCreatorAndName(view, creator, name);
    }
    
    static final List getVisibleCustomizedViewsImpl(CustomizedViewDataService the_CustomizedViewDataService, final Integer view, final Integer user)
    {
    	// Returns the raw list from findByViewAndCreatorOrShared for the two ids as it is.
    	return the_CustomizedViewDataService.m_customizedViewDao.findByViewAndCreatorOrShared(view, user);
    }
    
    static final void destroyCustomizedViewImpl(CustomizedViewDataService the_CustomizedViewDataService, final CustomizedView cv)
    {
        // Rows that refer to the customized view (user defaults, sheet images, subscriptions) are
        // deleted before the view row itself.
        the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.deleteByCustomizedView(cv);
        the_CustomizedViewDataService.m_sheetImageDao.deleteByCustomizedView(cv);
        // Subscriptions are deleted by site using a one-element id set.
        the_CustomizedViewDataService.m_subscriptionDao.deleteForCustomizedViewIds(cv.getSite(),Sets.newHashSet(cv.getId()));
        try
        {
        	// Each blob id is deleted only if present, so a view saved without data or thumbnail
        	// can still be destroyed.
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
        // The row is removed last, by id, once its references and blobs are gone.
        the_CustomizedViewDataService.m_customizedViewDao.deleteById(cv.getId());
    }
    
    
    static final CustomizedView updateCustomizedViewImpl(CustomizedViewDataService the_CustomizedViewDataService, final CustomizedView cv)
    {
    	// Merges the detached state and returns the result of merge.
    	return the_CustomizedViewDataService.m_customizedViewDao.merge(cv);
    }
    
    static final void setDefaultImpl(CustomizedViewDataService the_CustomizedViewDataService, final User user, final CustomizedView cv)
    {
    	 // Keeps at most one default per view and user: this finds the existing default for cv's
    	 // own view. The default is keyed by the view cv belongs to, not by a separate argument.
    	 UserDefaultCustomizedView dcv = the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.findByViewAndUser(cv.getView().getId(), user.getId());
         if (dcv == null)
         {
             // No default exists yet, so a new one is created, linking the view, the user and cv.
             dcv = new UserDefaultCustomizedView(cv.getView(), user, cv);
             the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.persist(dcv);
         }
         else
         {
             // A default already exists, so it is repointed at cv and merged rather than
             // duplicated.
             dcv.setCustomizedView(cv);
             the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.merge(dcv);
         }
    }
    
    static final void clearDefaultImpl(CustomizedViewDataService the_CustomizedViewDataService, final View view, final User user)
    { 
    	 // Deletes by the view and user ids taken from the two objects, so neither may be null.
    	 the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.deleteByViewAndUser(view.getId(), user.getId());
    }
    
    static final CustomizedView getDefaultImpl(CustomizedViewDataService the_CustomizedViewDataService, final Integer view, final Integer user)
    {
    	final UserDefaultCustomizedView dcv = the_CustomizedViewDataService.m_userDefaultCustomizedViewDao.findByViewAndUser(view, user);
        // Returns null when the user has no default for the view.
        return dcv == null ? null : dcv.getCustomizedView();
    }

	/**
	 * Builds the static join points, each recording the kind "method-execution" and a signature
	 * with the method name, declaring class, colon-separated parameter types and names, and return
	 * type.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("CustomizedViewDataService.java", CustomizedViewDataService.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "generateUrlId", "com.elverel.model.workgroup.service.CustomizedViewDataService", "com.elverel.model.workgroup.View:com.elverel.model.workgroup.User:java.lang.String", "view:user:name", "", "java.lang.String"), 58);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCustomizedViewText", "com.elverel.model.workgroup.service.CustomizedViewDataService", "com.elverel.model.workgroup.CustomizedView", "cv", "", "java.lang.String"), 65);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRepositoryDataId", "com.elverel.model.workgroup.service.CustomizedViewDataService", "int:long", "cvId:repoId", "", "void"), 72);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRepositoryThumbnailId", "com.elverel.model.workgroup.service.CustomizedViewDataService", "int:long", "cvId:repoId", "", "void"), 79);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "saveCustomizedView", "com.elverel.model.workgroup.service.CustomizedViewDataService", "com.elverel.model.workgroup.CustomizedView:java.lang.String:java.lang.String", "cv:text:thumbnailPath", "", "com.elverel.model.workgroup.CustomizedView"), 86);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findCustomizedView", "com.elverel.model.workgroup.service.CustomizedViewDataService", "int", "cvId", "", "com.elverel.model.workgroup.CustomizedView"), 93);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findCustomizedViewByUrlId", "com.elverel.model.workgroup.service.CustomizedViewDataService", "com.elverel.model.workgroup.View:com.elverel.model.workgroup.User:java.lang.String", "view:creator:namespace", "", "com.elverel.model.workgroup.CustomizedView"), 100);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findCustomizedViewByName", "com.elverel.model.workgroup.service.CustomizedViewDataService", "com.elverel.model.workgroup.View:com.elverel.model.workgroup.User:java.lang.String", "view:creator:name", "", "com.elverel.model.workgroup.CustomizedView"), 107);
		// The recorded return type is the raw java.util.List, matching the erased signature.
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVisibleCustomizedViews", "com.elverel.model.workgroup.service.CustomizedViewDataService", "java.lang.Integer:java.lang.Integer", "view:user", "", "java.util.List"), 114);
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "destroyCustomizedView", "com.elverel.model.workgroup.service.CustomizedViewDataService", "com.elverel.model.workgroup.CustomizedView", "cv", "", "void"), 121);
		ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateCustomizedView", "com.elverel.model.workgroup.service.CustomizedViewDataService", "com.elverel.model.workgroup.CustomizedView", "cv", "", "com.elverel.model.workgroup.CustomizedView"), 129);
		ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDefault", "com.elverel.model.workgroup.service.CustomizedViewDataService", "com.elverel.model.workgroup.User:com.elverel.model.workgroup.CustomizedView", "user:cv", "", "void"), 136);
		ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearDefault", "com.elverel.model.workgroup.service.CustomizedViewDataService", "com.elverel.model.workgroup.View:com.elverel.model.workgroup.User", "view:user", "", "void"), 143);
		ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDefault", "com.elverel.model.workgroup.service.CustomizedViewDataService", "java.lang.Integer:java.lang.Integer", "view:user", "", "com.elverel.model.workgroup.CustomizedView"), 150);
	}
}
