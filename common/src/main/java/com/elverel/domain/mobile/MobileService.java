/*
 * Records which display configurations (width, height, pixel ratio) each user enrolls from on
 * mobile, and gives service-process users bulk access to those records. Enrollment is a
 * find-or-create-then-touch on the DAO, so repeat calls for the same device refresh one record
 * rather than adding new ones. The other three operations reject any caller that is not a service
 * process user before reaching the DAO. Paged lookups also check the requested page size against
 * the app's configured limit.
 */
package com.elverel.domain.mobile;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.MobileEnrollment;
import com.elverel.model.workgroup.dao.IMobileEnrollmentDao;
import com.elverel.model.workgroup.mobile.MobileEnrollmentImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MobileService implements IMobileService {
    /**
     * Every read and write of enrollment records goes through this DAO.
     */
    private final IMobileEnrollmentDao m_mobileEnrollmentDao;
    private final IApp m_app;

    @Autowired
    public MobileService(IMobileEnrollmentDao mobileDeviceDao, IApp app){
        m_mobileEnrollmentDao = mobileDeviceDao;
        m_app = app;
    }

    /**
     * Rolls back on any Exception, including checked ones, so a failed persist leaves no partial
     * change.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public void persistEnrollmentForViewOptions(IAuthenticatedUser user, int width, int height, float pixelRatio) {
        // No permission check, anyone can persist the devices for their own userId
        MobileEnrollment mobileDevice = m_mobileEnrollmentDao.findByUserIdAndDeviceAttributes(user.getUserId(), width,
                height, pixelRatio);
        // A match needs the same user and exactly the same width, height and pixel ratio; any
        // difference creates a separate record.
        if (mobileDevice == null) {
            mobileDevice = new MobileEnrollment(user.getUserId(), width, height, pixelRatio);
        }
        // Runs for both new and existing records, so the timestamp always reflects the latest
        // enrollment of that device.
        mobileDevice.setLastEnrolledAt(new Date());
        m_mobileEnrollmentDao.persist(mobileDevice);

    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public void deleteAllEnrollmentsForUser(IAuthenticatedUser user, int userId) {
        // The check runs before the delete, so an unauthorized caller changes nothing.
        if (!user.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a service process user can delete all mobile enrollments of a user");
        }
        m_mobileEnrollmentDao.deleteAllByUserId(userId);
    }

    @Override
    public PageOfItems<Integer> getActiveMobileUserIds(final IAuthenticatedUser user, final Date activeSince, final PagingParams pagingParams) {
        PagingParams userPagingParams = pagingParams;
        if (!user.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a service process user can get all active mobile users");
        }
        // A page size equal to the configured limit is allowed; only a larger one is rejected.
        if(userPagingParams.maxItems > m_app.getInt("vizportal.max_page_size")) {
            throw new IllegalArgumentException("max items must be fewer than vizportal.max_page_size");
        }

        List<Integer> userIds = m_mobileEnrollmentDao.getActiveMobileUserIds(activeSince, userPagingParams);
        int totalUsers = m_mobileEnrollmentDao.getActiveMobileUserCount(activeSince);
        // The page and the total come from separate queries. With startIndex 20, 10 ids returned
        // and a total of 35, 30 < 35 gives true; with a total of 30 it gives false.
        boolean moreItems = userIds.size() + userPagingParams.startIndex < totalUsers;

        return new PageOfItems<Integer>(userIds, totalUsers, moreItems);
    }

    @Override
    public List<IMobileEnrollment> getAllEnrollmentsForUser(IAuthenticatedUser user, int userId, Date activeSince) {
        if (!user.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a service process user can get all active mobile users that has favorited views");
        }
        List<MobileEnrollment> mobileEnrollments = m_mobileEnrollmentDao.getAllEnrollmentsForUser(userId, activeSince);
        List<IMobileEnrollment> iMobileEnrollments = new ArrayList<IMobileEnrollment>();
        // Each entity is converted to the interface type; an empty result yields an empty list.
        for (MobileEnrollment me : mobileEnrollments) {
            iMobileEnrollments.add(MobileEnrollmentImpl.getIMobileEnrollment(me));
        }
        return iMobileEnrollments;
    }
}
