package com.elverel.domain.user.service;

import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.SystemUser;

import java.util.EnumSet;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * This class represents the central decision making logic used when trying to import a user
 * in TWS from an outside source (user list add/update, auto authentication, etc).
 *
 * Each transactional entry point is routed first through the transaction aspect and then
 * through the index update aspect before its actual body runs.
 */
@Component
public class ImportSystemUserLogic {

    /**
     * Debug output for the create and update bodies goes through this logger, and each body checks
     * isDebugEnabled before building the message.
     */
    private final Logger m_logger = Logger.getLogger(this.getClass());
    /**
     * Does the lookup, creation, promotion and update work; every path through this class ends in
     * a call on this field.
     */
    private final InternalUserActions m_internalUserActions;
    /**
     * Only used to refuse updates whose target is the guest user.
     */
    private final UserActionPermissionHelper m_permissionHelper;

    /**
     * Static join point for importUser; its method signature is built once in ajc$preClinit and
     * shared by every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Static join point for onNotExistingUser, set in ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    /**
     * Static join point for onExistingSystemUser, set in ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        // Must run in the static initializer so the three join points are set before any entry
        // point can be called; otherwise makeJP would get a null static part.
        ajc$preClinit();
    }

    @Autowired
    public ImportSystemUserLogic(InternalUserActions internalUserActions,
                                 UserActionPermissionHelper permissionHelper)
    throws Exception {
        m_internalUserActions = internalUserActions;
        m_permissionHelper = permissionHelper;
    }

    /**
     * Returns null when no matching user is found, and importUser treats that as the signal to
     * create one.
     */
    SystemUser findSystemUser(final IAuthenticatedUser authUser, final UserActionParams newUsersData) {
        return m_internalUserActions.findSystemUser(authUser, newUsersData);
    }

    //
    // Command workers
    //

    /**
     * This method is used to import a user that is received from an outside source. It creates
     * the user if that user cannot be found, or updates that user if it is found.
     *
     * @param tracker Pending items tracker to keep the search cache coherent after the modifications
     * @param authUser The authenticated user performing this operation
     * @param userActionParams The data received from an outside source that is to be updated or added
     *                         to TWS.
     * @param actionResults Collects the results of the actions taken.
     * @return The system user imported or updated.
     */
    @RequiresIndexUpdate
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    SystemUser importUser(final IPendingItemsTracker tracker,
                               final IAuthenticatedUser authUser,
                               final UserActionParams userActionParams,
                               final EnumSet<UserActionResultCode> actionResults) {
        // The argument order here must match the method parameters, because the join point reports
        // them in this order.
        Object[] args = new Object[] { tracker, authUser, userActionParams, actionResults };
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, args);
        AbstractTransactionAspect txAspect = AnnotationTransactionAspect.aspectOf();
        // Slot 0 holds this instance and the last slot holds the join point; the closure classes
        // read the state array by these fixed indexes.
        Object[] closureState = new Object[] { this, tracker, authUser, userActionParams, actionResults, joinPoint };
        // The transaction aspect wraps the call, and Closure3 then hands it to the index update
        // aspect, so index tracking runs inside the transaction.
        return (SystemUser) txAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                this, new ImportSystemUserLogic$AjcClosure3(closureState), ajc$tjp_0);
    }

    /**
     * This method is used to create a new user from data received from an outside source.
     *
     * @param tracker Pending items tracker to keep the search cache coherent after the modifications
     * @param authUser The authenticated user performing this operation
     * @param newUsersData The data received from an outside source that supposedly has usable info
     *                     for creating a user
     * @param actionResults Contain information about what interesting bits we have learned in case
     *                     the caller wants to do more stuff later.
     * @return The system user created.
     */
    @RequiresIndexUpdate
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public SystemUser onNotExistingUser(final IPendingItemsTracker tracker,
                               final IAuthenticatedUser authUser,
                               final UserActionParams newUsersData,
                               final EnumSet<UserActionResultCode> actionResults) {
        // Same layout as importUser: the four arguments in declared order, used to build the join
        // point.
        Object[] args = new Object[] { tracker, authUser, newUsersData, actionResults };
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, args);
        AbstractTransactionAspect txAspect = AnnotationTransactionAspect.aspectOf();
        // Closure7 reads slots 1 to 4 as the arguments, so this order must not change.
        Object[] closureState = new Object[] { this, tracker, authUser, newUsersData, actionResults, joinPoint };
        // Transaction first, then index tracking by way of Closure7 and Closure5, then the create
        // body.
        return (SystemUser) txAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                this, new ImportSystemUserLogic$AjcClosure7(closureState), ajc$tjp_1);
    }

    /**
     * This method is used to update an existing user with data that has been received from an outside
     * source through a command.
     *
     * @param tracker Pending items tracker to keep the search cache coherent after the modifications
     * @param authUser The authenticated user performing this operation
     * @param updateUsersData The data received from an outside source that is going
     *                        to be used to update a user.
     * @param systemUser The persisted copy of the user to be updated.
     * @param actionResults Contain information about what interesting bits we have learned in case
     *                     the caller wants to do more stuff later.
     * @return The system user updated.
     */
    @RequiresIndexUpdate
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public SystemUser onExistingSystemUser(final IPendingItemsTracker tracker,
                                           final IAuthenticatedUser authUser,
                                           final UserActionParams updateUsersData,
                                           final SystemUser systemUser,
                                           final EnumSet<UserActionResultCode> actionResults) {
        // Five arguments, with systemUser fourth, matching the declared parameter order.
        Object[] args = new Object[] { tracker, authUser, updateUsersData, systemUser, actionResults };
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, args);
        AbstractTransactionAspect txAspect = AnnotationTransactionAspect.aspectOf();
        // Seven slots: the instance, five arguments, then the join point at index 6; Closure11 and
        // Closure9 cast by these positions.
        Object[] closureState = new Object[] { this, tracker, authUser, updateUsersData, systemUser, actionResults, joinPoint };
        // Transaction first, then index tracking by way of Closure11 and Closure9, then the update
        // body.
        return (SystemUser) txAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                this, new ImportSystemUserLogic$AjcClosure11(closureState), ajc$tjp_2);
    }

    /**
     * Real body of importUser. It calls back through the public entry points, so the create or
     * update call goes through its own transaction and index wrappers and joins the current
     * transaction because propagation is REQUIRED.
     */
    static final SystemUser importUser_aroundBody0(final ImportSystemUserLogic logic,
                                                   final IPendingItemsTracker tracker,
                                                   final IAuthenticatedUser authUser,
                                                   final UserActionParams userActionParams,
                                                   final EnumSet<UserActionResultCode> actionResults,
                                                   final JoinPoint joinPoint) {
        SystemUser u = logic.findSystemUser(authUser, userActionParams);

        // A null lookup result means create; any other result is passed on as the user to update.
        if (u == null) {
            return logic.onNotExistingUser(tracker, authUser, userActionParams, actionResults);
        }
        else {
            return logic.onExistingSystemUser(tracker, authUser, userActionParams, u, actionResults);
        }
    }

    /**
     * Index update layer for importUser. It passes the tracker so changes made during the call are
     * tracked, then runs the body through Closure1.
     */
    static final SystemUser importUser_aroundBody2(final ImportSystemUserLogic logic,
                                                   final IPendingItemsTracker tracker,
                                                   final IAuthenticatedUser authUser,
                                                   final UserActionParams userActionParams,
                                                   final EnumSet<UserActionResultCode> actionResults,
                                                   final JoinPoint joinPoint) {
        RequiresIndexUpdateAspect indexAspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[] { logic, tracker, authUser, userActionParams, actionResults, joinPoint };
        return (SystemUser) indexAspect.setupTransactionTracking(
                ((AroundClosure) new ImportSystemUserLogic$AjcClosure1(closureState)).linkClosureAndJoinPoint(69648),
                tracker);
    }

    /**
     * Real body of onNotExistingUser. It always creates a user and records SYSTEM_USER_CREATED;
     * the admin step is optional.
     */
    static final SystemUser onNotExistingUser_aroundBody4(final ImportSystemUserLogic logic,
                                                          final IPendingItemsTracker tracker,
                                                          final IAuthenticatedUser authUser,
                                                          final UserActionParams newUsersData,
                                                          final EnumSet<UserActionResultCode> actionResults,
                                                          final JoinPoint joinPoint) {
        if (logic.m_logger.isDebugEnabled()) {
            logic.m_logger.debug("System User to be created: " + newUsersData.getQualifiedName());
        }

        SystemUser systemUserEntity = null;

        // The external id and password are passed through as given; this class does no checking on
        // them.
        systemUserEntity = logic.m_internalUserActions.createSystemUserWithDomain(tracker, authUser, newUsersData.getDomainName(),
                                                                            newUsersData.getUserName(), newUsersData.getDisplayName(),
                                                                            newUsersData.getEmail(), newUsersData.getExternalId(),
                                                                            newUsersData.getPassword());

        // This is recorded only after creation returns, so if creation throws, the result code is
        // never added.
        actionResults.add(UserActionResultCode.SYSTEM_USER_CREATED);

        // Check for a system admin being defined in the params
        if (Boolean.TRUE.equals(newUsersData.isSystemAdmin())) {
            logic.m_internalUserActions.promoteUserToSystemAdmin(tracker, authUser, systemUserEntity);
            actionResults.add(UserActionResultCode.ADMIN_STATUS_GIVEN);
        }

        return systemUserEntity;
    }

    /**
     * Index update layer for onNotExistingUser; it runs the create body through Closure5.
     */
    static final SystemUser onNotExistingUser_aroundBody6(final ImportSystemUserLogic logic,
                                                          final IPendingItemsTracker tracker,
                                                          final IAuthenticatedUser authUser,
                                                          final UserActionParams newUsersData,
                                                          final EnumSet<UserActionResultCode> actionResults,
                                                          final JoinPoint joinPoint) {
        RequiresIndexUpdateAspect indexAspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[] { logic, tracker, authUser, newUsersData, actionResults, joinPoint };
        return (SystemUser) indexAspect.setupTransactionTracking(
                ((AroundClosure) new ImportSystemUserLogic$AjcClosure5(closureState)).linkClosureAndJoinPoint(69648),
                tracker);
    }

    /**
     * Real body of onExistingSystemUser. The guest check runs before any update, so a guest target
     * stops the call before anything changes.
     */
    static final SystemUser onExistingSystemUser_aroundBody8(final ImportSystemUserLogic logic,
                                                             final IPendingItemsTracker tracker,
                                                             final IAuthenticatedUser authUser,
                                                             final UserActionParams updateUsersData,
                                                             final SystemUser systemUser,
                                                             final EnumSet<UserActionResultCode> actionResults,
                                                             final JoinPoint joinPoint) {
        if (logic.m_logger.isDebugEnabled()) {
            logic.m_logger.debug("System User to be updated: " + updateUsersData.getQualifiedName());
        }

        // Cannot add/update guest
        logic.m_permissionHelper.verifyTargetUserIsNotGuest(systemUser);

        // The update call adds its own result codes to actionResults.
        logic.m_internalUserActions.updateSystemUser(tracker, authUser, updateUsersData, systemUser, actionResults);

        // The instance that was passed in is returned, with its fields changed by the update.
        return systemUser;
    }

    /**
     * Index update layer for onExistingSystemUser; it runs the update body through Closure9.
     */
    static final SystemUser onExistingSystemUser_aroundBody10(final ImportSystemUserLogic logic,
                                                              final IPendingItemsTracker tracker,
                                                              final IAuthenticatedUser authUser,
                                                              final UserActionParams updateUsersData,
                                                              final SystemUser systemUser,
                                                              final EnumSet<UserActionResultCode> actionResults,
                                                              final JoinPoint joinPoint) {
        RequiresIndexUpdateAspect indexAspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[] { logic, tracker, authUser, updateUsersData, systemUser, actionResults, joinPoint };
        return (SystemUser) indexAspect.setupTransactionTracking(
                ((AroundClosure) new ImportSystemUserLogic$AjcClosure9(closureState)).linkClosureAndJoinPoint(69648),
                tracker);
    }

    /**
     * Builds the static join points. Each signature string must match its method's real parameter
     * types and names.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ImportSystemUserLogic.java", ImportSystemUserLogic.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("0", "importUser",
                        "com.elverel.domain.user.service.ImportSystemUserLogic",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.service.impl.UserActionParams:java.util.EnumSet",
                        "tracker:authUser:userActionParams:actionResults", "",
                        "com.elverel.model.workgroup.SystemUser"),
                60);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onNotExistingUser",
                        "com.elverel.domain.user.service.ImportSystemUserLogic",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.service.impl.UserActionParams:java.util.EnumSet",
                        "tracker:authUser:newUsersData:actionResults", "",
                        "com.elverel.model.workgroup.SystemUser"),
                73);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onExistingSystemUser",
                        "com.elverel.domain.user.service.ImportSystemUserLogic",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.service.impl.UserActionParams:com.elverel.model.workgroup.SystemUser:java.util.EnumSet",
                        "tracker:authUser:updateUsersData:systemUser:actionResults", "",
                        "com.elverel.model.workgroup.SystemUser"),
                99);
    }

}
