package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.RefreshTokenDevice;

import java.util.List;

/**
 * The interface to RefreshTokenDeviceDao retrieve RefreshTokenDevice domain objects from the persistence system.
 *
 */
public interface IRefreshTokenDeviceDao extends IBaseDao<RefreshTokenDevice>
{
   /**
    * Finds all the device information associated to user by user id.
    *
    * @param systemUserId The system user id.
    * @return The list of information of devices which contain the user's RefreshToken
    */
   List<RefreshTokenDevice> findAllActiveBySystemUserId(int systemUserId);

   /**
    * Finds the device information by system user id and device id.
    *
    * @param systemUserId The system user id.
    * @param deviceId The device id returned from the client.
    * @return The device information.
    */
   RefreshTokenDevice findBySystemUserIdAndDeviceId(int systemUserId, String deviceId);

   /**
    * Deletes a device entry by id
    *
    * @param id the id of the device entry to be removed
    */
   void deleteById(int id);

   /**
    * Deletes all device entries that are not active
    */
   void deleteAllNonActiveDevices();
}
