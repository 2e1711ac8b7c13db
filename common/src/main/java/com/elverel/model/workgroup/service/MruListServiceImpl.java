/*
 * Keeps per-user most-recently-used lists of tags, workbooks and views, stored as list rows and
 * entry rows through two DAOs. Each public method passes itself and its arguments in a closure,
 * together with a static join point, to Spring's AnnotationTransactionAspect, which runs the
 * matching static body under that method's @Transactional settings. Recording a use finds or
 * creates the user's list for the type, inserts an entry or refreshes its used-at time, then
 * renumbers positions and deletes entries beyond the configured size. The delete methods check the
 * caller's role before touching any data.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.content.ITag;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.MruList;
import com.elverel.model.workgroup.MruListEntry;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.IMruListDao;
import com.elverel.model.workgroup.dao.IMruListEntryDao;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
@Service
public class MruListServiceImpl implements IUsageService {
    /**
     * Join point descriptors, one per transactional method, which the wrappers hand to the
     * transaction aspect to identify the running method. The suffix does not follow declaration
     * order: _0 is getRecentlyUsedObjIds, _1 to _3 are recordUsage for workbook, view and tag, and
     * _4 to _9 are the names query, removeFromList and the four deletes.
     */
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;

    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        // Fills every join point field when the class loads, so each is set before any wrapper
        // passes it to the aspect.
        ajc$preClinit();
    }


    /**
     * Supplies the list size, which getRecentUsedSize reads again on every recorded use or removal
     * rather than caching it.
     */
    @Autowired
    IApp m_app;

    /**
     * Holds one list row per user and object type, found or created in getList and bulk-deleted in
     * deleteByUser.
     */
    @Autowired
    IMruListDao m_mruListDao;

    /**
     * Holds the entry rows, each tied to a list and to one tag, workbook or view id.
     */
    @Autowired
    IMruListEntryDao m_mruListEntryDao;

    /**
     * Get the size of the most recently used list from the preferences.
     */
    private int getRecentUsedSize() {
        // The value is the number of entries kept per list. A value of 0 or less makes
        // resetPositionsAndListSize delete every entry of the list, because no position is below
        // it.
        return m_app.getInt("vizportal.recent_used.size");
    }

    /**
     * Record that a user used a tag.
     * This can insert or update, and keeps the list size and position of the entry correct
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void recordUsage(IUser user, ITag tag) {
        // Runs the tag body inside a transaction that joins the caller's or starts a new one
        // (REQUIRED) and rolls back on any Exception. The closure carries this, user and tag to
        // the static body.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MruListServiceImpl$AjcClosure11(new Object[] {this, user, tag}), ajc$tjp_3);
    }

    /**
     * Validation comes first, so a null user, a null tag or a tag id below 1 throws
     * IllegalArgumentException before any list is created. The trim runs last, so it sees the new
     * entry or its refreshed time.
     */
    static final void recordUsage_aroundBody10(MruListServiceImpl ajc$this, IUser user, ITag tag)
    {
        ajc$this.validateUser(user);
        ajc$this.validateTag(tag);

        // The cast expects the user's structural object to be the persistent User. Any other type
        // fails with ClassCastException.
        User pojoUser = (User) user.getStructuralObject();
        MruList list = ajc$this.getList(pojoUser, IUsageService.ObjectType.tags);
        // Looking up by list and tag id means a repeated use of the same tag updates one entry
        // rather than adding a second.
        MruListEntry entry = ajc$this.m_mruListEntryDao.findByListAndUseable(list, tag.getId());
        // With a size of 10 and a full list, a new tag makes 11 entries, and the trim then deletes
        // the one left after ten have been numbered.
        if (entry == null) {
            entry = new MruListEntry(list, tag);
            ajc$this.m_mruListEntryDao.persist(entry);
        } else {
            // update the time to now
            entry.setUsedAt(new Date());
        }
        ajc$this.resetPositionsAndListSize(list, ajc$this.getRecentUsedSize());
    }

    /**
     * Get the names of the most recently used objects of a type for a user, in order.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public List<String> getRecentlyUsedObjNames(IUser user, ObjectType type) {
        // SUPPORTS joins a caller's transaction if there is one and otherwise runs without one.
        // The cast is needed because the aspect returns Object.
        return (List<String>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MruListServiceImpl$AjcClosure13(new Object[] {this, user, type}), ajc$tjp_4);
    }

    static final List<String> getRecentlyUsedObjNames_aroundBody12(MruListServiceImpl ajc$this, IUser user, ObjectType type)
    {
        // Filtering by user id and ordering by position both happen in the DAO. The order is only
        // meaningful because each write renumbers positions through resetPositionsAndListSize.
        return ajc$this.m_mruListEntryDao.listObjectNameByTypeOrderedByPosition(user.getId(), type, true);
    }

    /**
     * Get the ids of the most recently used objects of a type for a user, in order.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public List<Integer> getRecentlyUsedObjIds(IUser user, ObjectType type) {
        // Same transaction handling as the names query, but it returns object ids instead of
        // names.
        return (List<Integer>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MruListServiceImpl$AjcClosure5(new Object[] {this, user, type}), ajc$tjp_0);
    }

    static final List<Integer> getRecentlyUsedObjIds_aroundBody4(MruListServiceImpl ajc$this, IUser user, ObjectType type)
    {
        // Returns ids in position order for the user's list of the given type.
        return ajc$this.m_mruListEntryDao.listObjectIdByTypeOrderedByPosition(user.getId(), type, true);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void recordUsage(IUser user, IWorkbook workbook) {
        // Runs the workbook body under REQUIRED propagation with rollback on any Exception.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MruListServiceImpl$AjcClosure7(new Object[] {this, user, workbook}), ajc$tjp_1);
    }

    /**
     * Same find-or-insert-then-trim steps as the tag version, keyed by the workbook's id in the
     * workbooks list. Neither argument is checked here, so a null user or workbook throws
     * NullPointerException at the first call on it.
     */
    static final void recordUsage_aroundBody6(MruListServiceImpl ajc$this, IUser user, IWorkbook workbook)
    {
        User pojoUser = (User) user.getStructuralObject();

        MruList list = ajc$this.getList(pojoUser, IUsageService.ObjectType.workbooks);
        MruListEntry entry = ajc$this.m_mruListEntryDao.findByListAndUseable(list, workbook.getId());
        if (entry == null) {
            entry = new MruListEntry(list, workbook);
            ajc$this.m_mruListEntryDao.persist(entry);
        } else {
            entry.setUsedAt(new Date());
        }
        ajc$this.resetPositionsAndListSize(list, ajc$this.getRecentUsedSize());
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void recordUsage(IUser user, IView view) {
        // Runs the view body under REQUIRED propagation with rollback on any Exception.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MruListServiceImpl$AjcClosure9(new Object[] {this, user, view}), ajc$tjp_2);
    }

    /**
     * Same steps as the workbook version, keyed by the view's id in the views list, also without
     * argument checks.
     */
    static final void recordUsage_aroundBody8(MruListServiceImpl ajc$this, IUser user, IView view)
    {
        User pojoUser = (User) user.getStructuralObject();

        MruList list = ajc$this.getList(pojoUser, IUsageService.ObjectType.views);
        MruListEntry entry = ajc$this.m_mruListEntryDao.findByListAndUseable(list, view.getId());
        if (entry == null) {
            entry = new MruListEntry(list, view);
            ajc$this.m_mruListEntryDao.persist(entry);
        } else {
            entry.setUsedAt(new Date());
        }
        ajc$this.resetPositionsAndListSize(list, ajc$this.getRecentUsedSize());
    }

    /**
     * remove entries from a list, and re-calculate positions
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void removeFromList(IUser user, ObjectType type, Collection<Integer> ids) {
        // Runs the removal body under REQUIRED propagation, so the removal and the renumbering
        // commit or roll back together.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MruListServiceImpl$AjcClosure15(new Object[] {this, user, type, ids}), ajc$tjp_5);
    }

    /**
     * getList runs before anything else, so a user with no list of this type gets an empty one
     * created even though nothing is removed.
     */
    static final void removeFromList_aroundBody14(MruListServiceImpl ajc$this, IUser user, ObjectType type, Collection<Integer> ids)
    {
        User pojoUser = (User) user.getStructuralObject();
        MruList list = ajc$this.getList(pojoUser, type);
        // Positions are rebuilt only when the DAO reports at least one removed row. For example,
        // removing two ids from an eight-entry list leaves six entries, which the reset renumbers
        // 0 to 5. An empty ids collection, or ids not in the list, stops here.
        if (ajc$this.m_mruListEntryDao.removeFromListByUseableIds(list, type, ids) > 0) {
            ajc$this.resetPositionsAndListSize(list, ajc$this.getRecentUsedSize());
        }
    }

    /**
     * Deletes all MRU lists for a user.
     * This can only be called by a user who has System Admin privileges.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteByUser(IAuthenticatedUser user, Integer userId) {
        // Runs the user-wide delete under REQUIRED propagation, so the entry and list deletes roll
        // back together if any step fails.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MruListServiceImpl$AjcClosure17(new Object[] {this, user, userId}), ajc$tjp_6);
    }

    static final void deleteByUser_aroundBody16(MruListServiceImpl ajc$this, IAuthenticatedUser user, Integer userId)
    {
        // The admin check runs before any lookup, so nothing is read or changed for a non-admin
        // caller.
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can delete mru lists");
        }

        // userId selects whose lists are removed, while user is only used for the permission
        // check.
        List<MruList> lists = ajc$this.m_mruListDao.findByUser(userId);

        // delete all entries for all lists for this user
        for (MruList list : lists) {
            // Entries are removed list by list before the lists themselves, because each entry
            // refers to the list it was created with.
            ajc$this.m_mruListEntryDao.deleteForMruList(list.getId());
        }

        // now delete the lists for this user
        ajc$this.m_mruListDao.deleteByUserId(userId);
    }

    /**
     * Deletes all MRU entries that refer to a tag id.
     * This can only be called by a user who has System Admin privileges.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteByTagId(IAuthenticatedUser user, int tagId) {
        // Runs the tag-wide delete under REQUIRED propagation with rollback on any Exception.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MruListServiceImpl$AjcClosure19(new Object[] {this, user, tagId}), ajc$tjp_7);
    }

    static final void deleteByTagId_aroundBody18(MruListServiceImpl ajc$this, IAuthenticatedUser user, int tagId)
    {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can delete mru lists");
        }

        // Removes entries for this tag from every user's list at once. The affected lists are not
        // renumbered here, so their positions keep gaps until a later record or removal resets
        // them.
        ajc$this.m_mruListEntryDao.removeByUseable(MruListEntry.UseableType.Tag, tagId);
    }

    /**
     * Deletes all MRU entries that refer to a workbook
     * This can only be called by a user who has ServiceProcessUser role
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteByWorkbook(IAuthenticatedUser serviceProcessUser, int workbookId) {
        // Runs the workbook-wide delete under REQUIRED propagation with rollback on any Exception.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MruListServiceImpl$AjcClosure21(new Object[] {this, serviceProcessUser, workbookId}), ajc$tjp_8);
    }

    static final void deleteByWorkbook_aroundBody20(MruListServiceImpl ajc$this, IAuthenticatedUser serviceProcessUser, int workbookId)
    {
        // Here the caller must have the service process role; being a system admin is not enough.
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a service process user can delete mru list entries by workbook");
        }

        // Clears the workbook from every user's list without renumbering the remaining positions.
        ajc$this.m_mruListEntryDao.removeByUseable(MruListEntry.UseableType.Workbook, workbookId);
    }

    /**
     * Deletes all MRU entries that refer to a view
     * This can only be called by a user who has ServiceProcessUser role
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteByView(IAuthenticatedUser serviceProcessUser, int viewId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MruListServiceImpl$AjcClosure23(new Object[] {this, serviceProcessUser, viewId}), ajc$tjp_9);
    }

    /**
     * Same role check and unrenumbered removal as deleteByWorkbook, applied to view entries.
     */
    static final void deleteByView_aroundBody22(MruListServiceImpl ajc$this, IAuthenticatedUser serviceProcessUser, int viewId)
    {
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a service process user can delete mru list entries by view");
        }

        ajc$this.m_mruListEntryDao.removeByUseable(MruListEntry.UseableType.View, viewId);
    }

    /**
     * Get an existing MruList, or create a new one
     */
    private MruList getList(User user, IUsageService.ObjectType objType) {
        // A list is created and persisted the first time a user touches a type, so callers always
        // receive a list and never need a null check.
        MruList list = m_mruListDao.findByUserAndType(user, objType);
        if (list == null) {
            list = new MruList(user, objType);
            m_mruListDao.persist(list);
        }
        return list;
    }

    /**
     * Re-order the positions of entries in the list so they are 0 .. list size, and trim to list length
     */
    private void resetPositionsAndListSize(MruList list, int listSize) {
        // get all entries for list, in order of last used
        List<MruListEntry> entries = m_mruListEntryDao.findByListOrderedByUsedAt(list, false);

        // move first n entries to their new positions, delete the rest
        int pos = 0;
        // Walks the entries in the DAO's used-at order. The first listSize entries get positions 0
        // to listSize-1 and each later one is deleted by id. For example, with listSize 3 and
        // entries A, B, C, D, E, entries A to C get 0 to 2, and D and E are deleted.
        for (Iterator<MruListEntry> iter = entries.iterator(); iter.hasNext();) {
            MruListEntry entry = iter.next();
            if (pos < listSize) {
                entry.setPosition(pos++);
            } else {
                m_mruListEntryDao.deleteById(entry.getId());
            }
        }
    }

    private void validateUser(IUser user) {
        if (user == null) {
            throw new IllegalArgumentException("User may not be null");
        }
    }

    private void validateTag(ITag tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Tag may not be null");
        }
        // Ids below 1 are rejected, so 0 and negative ids fail before any list is looked up or
        // created.
        if (tag.getId() < 1) {
            throw new IllegalArgumentException("Tag must have valid ID");
        }
    }

    /**
     * Builds one method-execution join point per transactional method, each naming the method,
     * declaring class, parameter types and names, and return type. These must match the real
     * signatures, or the aspect is handed a description of a different method.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("MruListServiceImpl.java", MruListServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRecentlyUsedObjIds", "com.elverel.model.workgroup.service.MruListServiceImpl", "com.elverel.domain.user.IUser:com.elverel.domain.content.IUsageService$ObjectType", "user:type", "", "java.util.List"), 94);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recordUsage", "com.elverel.model.workgroup.service.MruListServiceImpl", "com.elverel.domain.user.IUser:com.elverel.domain.content.IWorkbook", "user:workbook", "", "void"), 100);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recordUsage", "com.elverel.model.workgroup.service.MruListServiceImpl", "com.elverel.domain.user.IUser:com.elverel.domain.content.IView", "user:view", "", "void"), 115);
            ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recordUsage", "com.elverel.model.workgroup.service.MruListServiceImpl", "com.elverel.domain.user.IUser:com.elverel.domain.content.ITag", "user:tag", "", "void"), 66);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRecentlyUsedObjNames", "com.elverel.model.workgroup.service.MruListServiceImpl", "com.elverel.domain.user.IUser:com.elverel.domain.content.IUsageService$ObjectType", "user:type", "", "java.util.List"), 95);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeFromList", "com.elverel.model.workgroup.service.MruListServiceImpl", "com.elverel.domain.user.IUser:com.elverel.domain.content.IUsageService$ObjectType:java.util.Collection", "user:type:ids", "", "void"), 160);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteByUser", "com.elverel.model.workgroup.service.MruListServiceImpl", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer", "user:userId", "", "void"), 175);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteByTagId", "com.elverel.model.workgroup.service.MruListServiceImpl", "com.elverel.domain.user.IAuthenticatedUser:int", "user:tagId", "", "void"), 201);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteByWorkbook", "com.elverel.model.workgroup.service.MruListServiceImpl", "com.elverel.domain.user.IAuthenticatedUser:int", "serviceProcessUser:workbookId", "", "void"), 218);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteByView", "com.elverel.model.workgroup.service.MruListServiceImpl", "com.elverel.domain.user.IAuthenticatedUser:int", "serviceProcessUser:viewId", "", "void"), 235);
    }
}
