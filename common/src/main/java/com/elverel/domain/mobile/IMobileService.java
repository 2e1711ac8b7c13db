package com.elverel.domain.mobile;

import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Date;
import java.util.List;

/**
 * Records the mobile devices users enroll, so that sheet images can be made for their screens.
 */
public interface IMobileService {
    void persistEnrollmentForViewOptions(IAuthenticatedUser user, int width, int height, float pixelRatio);

    /**
     * The acting user and the userId whose enrollments go are separate arguments.
     */
    void deleteAllEnrollmentsForUser(IAuthenticatedUser user, int userId);

    /**
     * Ids come back one page at a time; activeSince bounds which users are listed.
     */
    PageOfItems<Integer> getActiveMobileUserIds(IAuthenticatedUser user, Date activeSince, PagingParams pagingParams);

    List<IMobileEnrollment> getAllEnrollmentsForUser(IAuthenticatedUser user, int userId, Date activeSince);
}
