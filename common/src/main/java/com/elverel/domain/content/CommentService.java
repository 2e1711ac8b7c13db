/*
 * Manages comments attached to views: creating, editing, deleting and listing them, plus bulk
 * removal of one user's comments by the service process. Create, update and delete each follow the
 * same order. They check the caller's permission, validate the text, write through the comment
 * DAO, load the view to record an audit event, and queue the view for a search index UPDATE
 * through the caller-supplied tracker. Update and delete share one permission helper and look the
 * comment up scoped to the caller's site. Listing checks the view_comments capability and pages
 * the full result in memory.
 */
package com.elverel.domain.content;

import com.google.common.primitives.Ints;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.exceptions.errorcodes.CommentErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.ICommentDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.service.IAuditService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as a Spring component, with every collaborator supplied through the constructor and
 * held in final fields.
 */
@Component
public class CommentService implements ICommentService
{
    /**
     * Text longer than this is cut down rather than rejected: a 1500-character comment is stored
     * as its first 1000 characters.
     */
    private static final int MAX_COMMENT_LENGTH = 1000;
    private final ICommentDao m_commentDao;
    private final IAuthorizationService m_authorizationService;
    private final IAuditService m_auditService;
    private final IViewDao m_viewDao;
    private final IUserService m_userService;

    @Autowired
    public CommentService(ICommentDao commentDao,
                          IAuthorizationService authorizationService,
                          IAuditService auditService,
                          IViewDao viewDao,
                          IUserService userService)
    {

        m_commentDao = commentDao;
        m_authorizationService = authorizationService;
        m_auditService = auditService;
        m_viewDao = viewDao;
        m_userService = userService;
    }

    /**
     * Deletes all comments by userId. The calling user has to be the service process user to perform this function.
     *
     * @param serviceProcessUser the calling user
     * @param userId the user whose comments are deleted
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteCommentsByUser(IAuthenticatedUser serviceProcessUser,
                                     Integer userId)
    {
        // The only gate is the service-process flag on the caller; there is no site scoping, and
        // the user id goes straight to the DAO.
        if (!serviceProcessUser.isServiceProcessUser())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can delete comments by user");
        }
        // Runs inside a REQUIRED transaction that rolls back on any exception, so a failure in the
        // DAO undoes the whole bulk delete.
        m_commentDao.deleteByUser(userId);
    }

    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public IComment createComment(final IPendingItemsTracker tracker,
                                  final IAuthenticatedUser authenticatedUser,
                                  final int viewId,
                                  final String commentText)
    {
        // Check if user has permissions to comment view
        int addCommentCap = m_authorizationService.getCapability(ICapability.Cap.add_comment).getId();
        // The add_comment capability id is resolved on every call and checked against the single
        // view as a VIEW resource; a caller without it gets PermissionDeniedException before
        // anything is written.
        if (!m_authorizationService.userHasCapabilityForResources(authenticatedUser.getUserId(),
                                                                 IResource.Type.VIEW,
                                                                 Ints.asList(viewId),
                                                                 addCommentCap))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "User " + authenticatedUser.getUserId() + " does not have add_comment capability for view " + viewId + ".");
        }

        // Ensure that the user is a member of the site
        m_userService.ensureSiteMembership(tracker, authenticatedUser);

        // Validate comment text
        String validatedCommentText = validateAndSanitizeCommentText(commentText);

        // Create comment in DB
        com.elverel.model.workgroup.Comment comment = new com.elverel.model.workgroup.Comment();
        // Only the validated, possibly truncated text is stored, never the raw argument.
        comment.setComment(validatedCommentText);
        comment.setCommentableId(viewId);
        // The commentable type is fixed to "View" and the commentable id is the view id, which is
        // how update, delete and project-leader checks later find the owning view again.
        comment.setCommentableType("View");
        // The cast assumes the authenticated user's structural object is a workgroup User; any
        // other type throws ClassCastException and rolls back the transaction.
        comment.setUser((User)authenticatedUser.getUser().getStructuralObject());
        // The entity is persisted before the model is built, so the returned model and the audit
        // event both wrap the stored entity.
        m_commentDao.persist(comment);

        // Create returnable model
        IComment modelComment = new Comment(comment);

        // Audit event
        com.elverel.model.workgroup.View auditView =
            m_viewDao.findById(viewId);
        // The view is loaded only to give the audit event its context; the audit runs after the
        // insert inside the same transaction.
        m_auditService.auditCreateComment(authenticatedUser.getUser(),
                                          modelComment,
                                          auditView);

        // Update index
        tracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, viewId);

        return modelComment;
    }

    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void updateComment(final IPendingItemsTracker tracker,
                              final IAuthenticatedUser authenticatedUser,
                              final int commentId,
                              final String commentText)
    {
        // Get comment from DB for required checks
        com.elverel.model.workgroup.Comment comment = m_commentDao.findBySiteIdAndId(authenticatedUser.getSiteId(), commentId);
        // The lookup is limited to the caller's site, so a comment id from another site is
        // reported as COMMENT_NOT_FOUND, exactly like a missing one.
        if (comment == null)
        {
            throw new NotFoundException(CommonErrorCode.COMMENT_NOT_FOUND);
        }

        // Get viewId from comment
        int viewId = comment.getCommentableId();

        // Check if authenticated user can update comment
        if (!userCanUpdateOrDeleteComment(authenticatedUser, comment))
        {
            // Thrown after the existence check, so only callers who can see the comment in their
            // site learn that it exists but is not theirs to change.
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "User " + authenticatedUser.getUserId() + " does not have permissions to update comment " + commentId + ".");
        }

        // Validate comment text
        String validatedCommentText = validateAndSanitizeCommentText(commentText);

        // Update comment in DB
        comment.setComment(validatedCommentText);

        // Create returnable model
        IComment modelComment = new Comment(comment);

        // Audit event
        com.elverel.model.workgroup.View auditView =
            m_viewDao.findById(viewId);
        // No DAO save call is made after setComment; the audit model wraps the entity that already
        // holds the new text.
        m_auditService.auditUpdateComment(authenticatedUser.getUser(),
                                          modelComment,
                                          auditView);

        // Update index
        tracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, viewId);
    }

    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteComment(final IPendingItemsTracker tracker,
                              final IAuthenticatedUser authUser,
                              final int commentId)
    {
        // Get comment from DB for required checks
        com.elverel.model.workgroup.Comment comment = m_commentDao.findBySiteIdAndId(authUser.getSiteId(), commentId);
        // The same site-scoped lookup as update: a missing comment and a comment from another site
        // both produce COMMENT_NOT_FOUND.
        if (comment == null)
        {
            throw new NotFoundException(CommonErrorCode.COMMENT_NOT_FOUND);
        }

        // Get viewId from comment
        int viewId = comment.getCommentableId();

        // Check if authenticated user can delete comment
        if (!userCanUpdateOrDeleteComment(authUser, comment))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "User " + authUser.getUserId() + " does not have permissions to delete comment " + commentId + ".");
        }

        // Create returnable model
        IComment modelComment = new Comment(comment);

        // Audit event
        com.elverel.model.workgroup.View auditView =
            m_viewDao.findById(viewId);
        // The audit event is recorded before the row is deleted, so the model it receives still
        // holds the comment's text and owner.
        m_auditService.auditDeleteComment(authUser.getUser(),
                                          modelComment,
                                          auditView);

        // Delete comment from DB
        m_commentDao.deleteById(commentId);

        // Update index
        tracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, viewId);
    }

    /**
     * Unlike the mutating methods, this one declares no transaction or index update, since it only
     * reads.
     */
    @Override
    public PageOfItems<IComment> getComments(IAuthenticatedUser authenticatedUser,
                                             PagingParams pagingParams,
                                             int viewId)
    {
        // Check if user has permissions to view comments for view
        int viewCommentsCap = m_authorizationService.getCapability(ICapability.Cap.view_comments).getId();
        // Needs view_comments rather than add_comment, so a user may be able to read a view's
        // comments without being able to add one.
        if (!m_authorizationService.userHasCapabilityForResources(authenticatedUser.getUserId(),
                                                                  IResource.Type.VIEW,
                                                                  Ints.asList(viewId),
                                                                  viewCommentsCap))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "User " + authenticatedUser.getUserId() + " does not have permissions to view comments for view " + viewId + ".");
        }

        // Extract Comment models from DB entities
        List<IComment> comments = new ArrayList<IComment>();
        // Every comment for the view is loaded and converted, and only then does PagingHelper cut
        // out the requested page, so the work grows with the total comment count, not the page
        // size.
        List<com.elverel.model.workgroup.Comment> commentList = m_commentDao.findByViewId(viewId);
        for (com.elverel.model.workgroup.Comment comment : commentList)
        {
            comments.add(new Comment(comment));
        }

        // Return page of comments
        return PagingHelper.getPage(comments, pagingParams);
    }

    /**
     * Grants access on the first rule that matches: the owner, then content or system admins, then
     * a project_leader capability on the comment's view. The two checks on the authenticated user
     * come first, so the authorization lookup runs only when both fail.
     */
    private boolean userCanUpdateOrDeleteComment(IAuthenticatedUser authenticatedUser, com.elverel.model.workgroup.Comment comment)
    {
        int userId = authenticatedUser.getUserId();
        // Calls getUser() on the comment entity without a null check, so it expects every stored
        // comment to have a user.
        int commentUserId = comment.getUser().getId();

        // Check if user owns comment
        if (commentUserId == userId)
        {
            return true;
        }

        // Check if user is content or system admin
        if (authenticatedUser.isContentAdmin() || authenticatedUser.isSystemAdmin())
        {
            return true;
        }

        // Check if user is project leader for project of view
        int projectLeaderCap = m_authorizationService.getCapability(ICapability.Cap.project_leader).getId();
        // The comment's commentable id is checked as a VIEW resource. This matches how
        // createComment stores it with the commentable type "View".
        if (m_authorizationService.userHasCapabilityForResources(userId,
                                                                 IResource.Type.VIEW,
                                                                 Ints.asList(comment.getCommentableId()),
                                                                 projectLeaderCap))
        {
            return true;
        }
        return false;
    }

    private String validateAndSanitizeCommentText(String commentText)
    {
        // Null and empty text are rejected with EMPTY_COMMENT. Whitespace-only text such as "   "
        // passes, because nothing is trimmed.
        if (commentText == null || commentText.isEmpty())
        {
            throw new InvalidParameterException(CommentErrorCode.EMPTY_COMMENT, "Comment cannot be empty.");
        }

        if (commentText.length() > MAX_COMMENT_LENGTH)
        {
            // Truncation counts Java chars, so a 1001-character comment keeps characters 0 through
            // 999 and loses the last one.
            return commentText.substring(0, MAX_COMMENT_LENGTH);
        }

        return commentText;
    }
}
