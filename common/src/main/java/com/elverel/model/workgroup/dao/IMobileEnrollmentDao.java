/*
 * Reads and deletes MobileEnrollment rows for each user. Also lists or counts the users whose
 * enrollments are active relative to a last check-in date, with the list paged by PagingParams.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.PagingParams;
import com.elverel.model.workgroup.MobileEnrollment;

import java.util.Date;
import java.util.List;

/**
 * Performs data retrieval for mobile enrollment entries.
 *
 */
public interface IMobileEnrollmentDao extends IBaseDao<MobileEnrollment>
{

   /**
    * Fetches enrollment entry by user id and device attributes.
    */
   MobileEnrollment findByUserIdAndDeviceAttributes(Integer userId,
                                                    Integer width,
                                                    Integer height,
                                                    float pixelRatio);

   void deleteAllByUserId(int userId);

   /**
    * Paged by pagingParams; getActiveMobileUserCount gives the unpaged total for the same date.
    */
   List<Integer> getActiveMobileUserIds(Date lastCheckIn, PagingParams pagingParams);

   int getActiveMobileUserCount(Date lastCheckIn);

   List<MobileEnrollment> getAllEnrollmentsForUser(int userId, Date lastCheckin);

}
