/*
 * Computes license headroom: the interactor and viewer maximums minus the users holding those
 * roles, with hidden users left out. It answers whether a role change or a new assignment fits
 * within the license. When the pool is over its limit, or a caller needs free slots, it
 * deactivates system users' licenses. Most public methods are thin wrappers that pass a closure
 * and a static join-point record to Spring's AspectJ transaction aspect; the actual logic sits in
 * static aroundBody methods that take the instance as a parameter. A core license short-circuits
 * ensureFreeLicenses, hasFree and hasCapacity, but not resolveInvalidLicenses. The join-point
 * fields must be set by the static initializer before any wrapped method runs.
 */
package com.elverel.domain.licensing;

import com.google.common.base.Preconditions;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.LicensingRole;
import com.elverel.model.workgroup.user.LicensingRoleImpl;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.aspectj.runtime.internal.Conversions;
/**
 * Spring bean whose transactional behaviour comes from AnnotationTransactionAspect calls inside
 * each wrapper, not from a proxy, so calls from one method of this class to another still pass
 * through the aspect.
 */
@Service
public class LicensingRoleServiceImpl implements ILicensingRoleService {
    /**
     * Static join-point records, one for each of the eight transactional methods, handed to the
     * aspect to identify the executing method; they are null until ajc$preClinit assigns them.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;

    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Runs once when the class is initialised, so every join-point field is set before any
        // wrapper can pass one to the aspect.
        ajc$preClinit();
    }

    protected Log m_logger = LogFactory.getLog(this.getClass());

    /**
     * Spring injects these four fields, and every method here relies on them being set.
     */
    @Autowired IUserService m_userService;
    @Autowired ILicensingRoleDao m_licensingRoleDao;
    @Autowired IServerLicenseService m_serverLicenseService;
    @Autowired ISystemUserService m_systemUserService;

    /**
     * Verify that the number of licenses in use does not exceed the number of licenses allowed
     *  -- if it does, deactivate licenses of other users to get it under licensing constraints
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void resolveInvalidLicenses(int userId) {
        // Hands the aspect a closure over this and userId plus ajc$tjp_2. The aspect applies the
        // @Transactional settings and proceeds into resolveInvalidLicenses_aroundBody10;
        // rollbackFor = Exception.class makes checked exceptions roll back too.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new LicensingRoleServiceImpl$AjcClosure11(new Object[] {this, userId}), ajc$tjp_2);
    }

    static final void resolveInvalidLicenses_aroundBody10(LicensingRoleServiceImpl ajc$this, int userId)
    {
        // All deactivations made by the helper share this one transaction, so a failure part way
        // through rolls back the ones already made.
        ajc$this.deactivateToMeetRoleConstraints(userId);
    }

    /**
     * Acts only when headroom is negative. It asks for exactly as many ids as the deficit and
     * skips the given user's system user. For example, headroom -3 asks orderedSystemUserIds for 3
     * ids at or above the viewer rank.
     */
    private void deactivateToMeetRoleConstraints(final int userId) {
        final int headroom = getNumberOfAvailableLicenses();
        if (headroom < 0) { // negative headroom: we are over our license count
            m_logger.info("headroom is less than 0. Deactivating licenses to meet role constraints");

            final IUser user = m_userService.getUserForId(userId);
            // With no user found, 0 is the id compared in the loop, so a listed id is skipped only
            // if it equals 0.
            int curUserSuId = (user == null) ? 0 : user.getSystemUser().getId();

            int minLicensingRoleRank = getViewerLicenseRank();
            List<Integer> suIds = m_systemUserService.orderedSystemUserIds(minLicensingRoleRank, Math.abs(headroom));
            int count = 0;
            // The skipped current user is not replaced by another id, so fewer licenses than the
            // deficit can be freed.
            for (Integer suId : suIds) {
                // The current user keeps their license
                if (curUserSuId == suId)
                    continue;

                m_logger.debug("Deactivating license of user with id " + suId);
                // The second argument is passed as null to deactivateLicense.
                m_systemUserService.deactivateLicense(m_systemUserService.findSystemUserById(suId), null);
                count++;
            }
            // Logged at fatal level only when at least one license was actually removed.
            if (count > 0) {
                m_logger.fatal(String.format("LicensingRole SET %d USERS TO 'unlicensed' "
                    + "DUE TO INSUFFICIENT LICENSES", count));
            }
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void ensureFreeLicenses(int number) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new LicensingRoleServiceImpl$AjcClosure13(new Object[] {this, number}), ajc$tjp_3);
    }

    static final void ensureFreeLicenses_aroundBody12(LicensingRoleServiceImpl ajc$this, int number)
    {
        // Zero or negative requests need no work.
        if (number <= 0) {
            return;
        }

        // A core license means there is nothing to free.
        if (ajc$this.m_serverLicenseService.isCoreLicense()) {
            return;
        }

        ajc$this.m_logger.debug("Server is not a core license. Checking if there are at"
                +" least " + number + " free licenses");

        // Shortfall between wanted and available slots. For example, number 5 with 2 available
        // gives 3; with headroom -1 it gives 6, which covers the overrun as well.
        int count = number - ajc$this.getNumberOfAvailableLicenses();

        if (count <= 0) {
            // Enough free licenses
            return;
        }

        int minLicensingRoleRank = ajc$this.getViewerLicenseRank();
        List<Integer> suIds = ajc$this.m_systemUserService.orderedSystemUserIds(minLicensingRoleRank, count);
        // count is reused, now as the tally of licenses actually deactivated. Unlike
        // resolveInvalidLicenses, no user is exempt here.
        count = 0;
        for (Integer suId : suIds) {
            ajc$this.m_logger.debug("Deactivating license of user with id " + suId);
            ajc$this.m_systemUserService.deactivateLicense(ajc$this.m_systemUserService.findSystemUserById(suId), null);
            count++;
        }
        if (count > 0) {
            ajc$this.m_logger.fatal(String.format("LicensingRole SET %d USERS TO 'unlicensed' "
                + "TO ENSURE FREE LICENSES", count));
        }
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public int getNumberOfAvailableLicenses() {
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new LicensingRoleServiceImpl$AjcClosure15(new Object[] {this}), ajc$tjp_4));
    }

    /**
     * Headroom is the combined interactor and viewer maximum minus the combined use of those two
     * roles; guest and unlicensed users are not counted. A negative result means the server is
     * over its license count.
     */
    static final int getNumberOfAvailableLicenses_aroundBody14(LicensingRoleServiceImpl ajc$this)
    {
        int maxInteractor = ajc$this.m_serverLicenseService.getMax(LicenseRoleType.INTERACTOR);
        int maxViewer = ajc$this.m_serverLicenseService.getMax(LicenseRoleType.VIEWER);
        // Prevent over flow, set to max
        int max = maxInteractor + maxViewer;
        // Signed overflow test: the sum overflowed only if its sign differs from both operands.
        // For example, MAX_VALUE plus 1 wraps to MIN_VALUE, both XORs are negative, their AND is
        // negative, and max is clamped to MAX_VALUE.
        if(((max ^ maxViewer) & (max ^ maxInteractor)) < 0) {
          max = Integer.MAX_VALUE;
        }
        int used = ajc$this.getUsed(LicenseRoleType.INTERACTOR) + ajc$this.getUsed(LicenseRoleType.VIEWER);
        int headroom = max - used;
        if (headroom < 0) {
            ajc$this.m_logger.fatal(String.format("LicensingRole OUT OF LICENSES!! max=%d; used=%d", max, used));
        }
        return headroom;
    }

    /**
     * Viewers beyond the viewer maximum, never below zero. Max 10 with 12 used gives 2; 8 used
     * gives 0.
     */
    public int getViewerOverflow() {
        int max = m_serverLicenseService.getMax(LicenseRoleType.VIEWER);
        int used = getUsed(LicenseRoleType.VIEWER);
        return Math.max(0, used - max);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public int getUsed(final LicenseRoleType role) {
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new LicensingRoleServiceImpl$AjcClosure7(new Object[] {this, role}), ajc$tjp_0));
    }

    static final int getUsed_aroundBody6(LicensingRoleServiceImpl ajc$this, LicenseRoleType role)
    {
        LicensingRole licensingRole = ajc$this.findEntityByRole(role);
        // Counts holders of the role while excluding the ids that getHiddenUserIds returns.
        return ajc$this.m_licensingRoleDao.getCountUsers(licensingRole,
                ajc$this.m_systemUserService.getHiddenUserIds());
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public ILicensingRole findByRole(final LicenseRoleType role) {
        return (ILicensingRole) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new LicensingRoleServiceImpl$AjcClosure9(new Object[] {this, role}), ajc$tjp_1);
    }

    static final ILicensingRole findByRole_aroundBody8(LicensingRoleServiceImpl ajc$this, LicenseRoleType role)
    {
        // Converts the persistent entity to the ILicensingRole form that callers outside the
        // service use.
        return LicensingRoleImpl.getILicensingRole(ajc$this.findEntityByRole(role));
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    private LicensingRole findEntityByRole(final LicenseRoleType role) {
        return (LicensingRole) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new LicensingRoleServiceImpl$AjcClosure17(new Object[] {this, role}), ajc$tjp_5);
    }

    static final LicensingRole findEntityByRole_aroundBody16(LicensingRoleServiceImpl ajc$this, LicenseRoleType role)
    {
        // Maps each supported role type to its own DAO lookup; any other constant throws. A null
        // role fails at the switch with a NullPointerException.
        switch (role) {
        case INTERACTOR:
            return ajc$this.m_licensingRoleDao.getInteractor();
        case VIEWER:
            return ajc$this.m_licensingRoleDao.getViewer();
        case GUEST:
            return ajc$this.m_licensingRoleDao.getGuest();
        case UNLICENSED:
            return ajc$this.m_licensingRoleDao.getUnlicensed();
        default:
            throw new RuntimeException("Invalid role cannot be retrieved: " + role);
        }
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public boolean hasFree(final LicenseRoleType role) {
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new LicensingRoleServiceImpl$AjcClosure19(new Object[] {this, role}), ajc$tjp_6));
    }

    static final boolean hasFree_aroundBody18(LicensingRoleServiceImpl ajc$this, LicenseRoleType role)
    {
        // Short-circuits in order: UNLICENSED is always free, and a core license is always free.
        // Otherwise the shared interactor and viewer headroom must be positive, whatever role is
        // asked for.
        boolean hasFree = LicenseRoleType.UNLICENSED.equals(role) ||
                          ajc$this.m_serverLicenseService.isCoreLicense() ||
                          ajc$this.getNumberOfAvailableLicenses() > 0;
        return hasFree;
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public boolean hasCapacity(final LicenseRoleType currentRoleType,
            final LicenseRoleType newRoleType) {
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new LicensingRoleServiceImpl$AjcClosure21(new Object[] {this, currentRoleType, newRoleType}), ajc$tjp_7));
    }

    /**
     * Rejects null arguments, then passes any change on a core license. Moves out of UNLICENSED
     * check guest or shared headroom. Other moves compare the two entities' ranks, and only the
     * viewer to interactor upgrade is allowed past that comparison.
     */
    static final boolean hasCapacity_aroundBody20(LicensingRoleServiceImpl ajc$this, LicenseRoleType currentRoleType, LicenseRoleType newRoleType)
    {
        Preconditions.checkNotNull(currentRoleType);
        Preconditions.checkNotNull(newRoleType);

        if (ajc$this.m_serverLicenseService.isCoreLicense()) {
            return true;
        }

        if (LicenseRoleType.UNLICENSED.equals(currentRoleType)) {
            // Unlicensed => [Guest,Viewer,Interactor]
            if (newRoleType == LicenseRoleType.GUEST) {
                // Guest assignments are checked against the separate guest maximum, not the shared
                // headroom.
                return (ajc$this.m_serverLicenseService.isCoreLicense() || ajc$this.isGuestLicenseAvailable());
            } else {
                return ajc$this.hasFree(newRoleType);
            }
        }

        LicensingRole currentRole = ajc$this.findEntityByRole(currentRoleType);
        LicensingRole newRole = ajc$this.findEntityByRole(newRoleType);
        // A new role whose rank does not exceed the current one is accepted without consulting
        // headroom.
        if (newRole.getRank() <= currentRole.getRank()) {
            ajc$this.m_logger.debug(String.format("New licensing role type %s is less or equal in "
                    + "power to current role type %s.", newRole.getName(),
                    currentRole.getName()));
            return true;
        } else {
            // Upgrade Viewer to Interactor
            if (LicenseRoleType.VIEWER.equals(currentRoleType) &&
                    LicenseRoleType.INTERACTOR.equals(newRoleType)) {
                ajc$this.m_logger.debug("Upgrading viewer to interactor");
                return true;
            }

            // Other upgrades are not supported: hence,
            // if those conditions didn't match, something is amiss
            String msg = String
                    .format("reached an unanticipated state in hasCapacity "
                            + "with currentRoleType=%s and newRoleType=%s", currentRoleType,
                            newRoleType);
            // Any other upgrade path throws instead of returning false, so callers see an
            // exception.
            throw new IllegalStateException(msg);
        }
    }

    @Override
    public boolean hasCapacity(ILicensingRole currentRole, ILicensingRole newRole) {
        Preconditions.checkNotNull(currentRole);
        Preconditions.checkNotNull(newRole);

        // Converts the role ids to enum types and reuses the type-based overload, which passes
        // through the transaction aspect.
        final LicenseRoleType currentRoleType = LicenseRoleType.fromRoleId(currentRole.getId());
        final LicenseRoleType newRoleType = LicenseRoleType.fromRoleId(newRole.getId());

        return this.hasCapacity(currentRoleType, newRoleType);
    }

    public ILicensingRole getMaxLicensingRoleForUser(int systemUserId) {
        LicensingRole maxRole = m_licensingRoleDao.getMaxLicenseLevelForUser(systemUserId);
        // A user with no licensing role is reported as the unlicensed role rather than null.
        return (maxRole != null) ? LicensingRoleImpl.getILicensingRole(maxRole) : LicensingRoleImpl
                .getILicensingRole(m_licensingRoleDao.getUnlicensed());
    }

    @Override
    public boolean canAssignSystemAdminLicenseRole(int systemUserId) {
        // The system admin license is the interactor role entity.
        LicensingRole systeAdminLicenseRole = getSystemAdminLicenseRoleEntity();
        LicenseRoleType systeAdminLicenseRoleType = LicenseRoleType.fromRoleId(systeAdminLicenseRole.getId());
        LicensingRole maxRole = m_licensingRoleDao.getMaxLicenseLevelForUser(systemUserId);
        // A user who already holds a role is checked as a role change from that role, which the
        // rank comparison in hasCapacity can accept. A user with no role needs a free slot in the
        // shared pool.
        if (maxRole != null) {
            LicenseRoleType maxRoleType = LicenseRoleType.fromRoleId(maxRole.getId());
            return hasCapacity(maxRoleType, systeAdminLicenseRoleType);
        }
        return hasFree(systeAdminLicenseRoleType);
    }

    @Override
    public ILicensingRole getSystemAdminLicenseRole() {
        return LicensingRoleImpl.getILicensingRole(getSystemAdminLicenseRoleEntity());
    }

    LicensingRole getSystemAdminLicenseRoleEntity() {
        return findEntityByRole(LicenseRoleType.INTERACTOR);
    }

    /**
     * Finds the rank of the Viewer license.
     * @return The rank of a license role of type VIEWER
     */
    private int getViewerLicenseRank() {
        // Used as the minimum rank passed to orderedSystemUserIds, so deactivation only picks
        // users at or above it.
        return m_licensingRoleDao.getViewer().getRank();
    }

    /**
     * Checks whether a guest license is available
     * @return Whether a guest license is available
     */
    private boolean isGuestLicenseAvailable() {
        int availableGuestLicenses = this.m_serverLicenseService.getMax(LicenseRoleType.GUEST);
        int usedGuestLicenses = this.getUsed(LicenseRoleType.GUEST);
        // Strictly positive remaining guest capacity is required; a maximum of 0 means guests
        // never fit.
        return (availableGuestLicenses - usedGuestLicenses) > 0;
    }

    private static void ajc$preClinit() {
        // Builds one method-execution static part for each transactional method, keyed by name,
        // declaring class, parameter types and names, and return type; each static part must match
        // the field that the matching wrapper passes.
        Factory factory = new Factory("LicensingRoleServiceImpl.java", LicensingRoleServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUsed", "com.elverel.domain.licensing.LicensingRoleServiceImpl", "com.elverel.domain.licensing.LicenseRoleType", "role", "", "int"), 146);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findByRole", "com.elverel.domain.licensing.LicensingRoleServiceImpl", "com.elverel.domain.licensing.LicenseRoleType", "role", "", "com.elverel.domain.user.ILicensingRole"), 154);
            ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "resolveInvalidLicenses", "com.elverel.domain.licensing.LicensingRoleServiceImpl", "int", "userId", "", "void"), 46);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "ensureFreeLicenses", "com.elverel.domain.licensing.LicensingRoleServiceImpl", "int", "number", "", "void"), 87);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNumberOfAvailableLicenses", "com.elverel.domain.licensing.LicensingRoleServiceImpl", "", "", "", "int"), 127);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "findEntityByRole", "com.elverel.domain.licensing.LicensingRoleServiceImpl", "com.elverel.domain.licensing.LicenseRoleType", "role", "", "com.elverel.model.workgroup.LicensingRole"), 180);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hasFree", "com.elverel.domain.licensing.LicensingRoleServiceImpl", "com.elverel.domain.licensing.LicenseRoleType", "role", "", "boolean"), 198);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hasCapacity", "com.elverel.domain.licensing.LicensingRoleServiceImpl", "com.elverel.domain.licensing.LicenseRoleType:com.elverel.domain.licensing.LicenseRoleType", "currentRoleType:newRoleType", "", "boolean"), 208);
    }
}
