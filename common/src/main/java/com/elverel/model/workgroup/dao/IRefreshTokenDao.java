package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.RefreshToken;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Refresh tokens are tied to system users, clients and devices.
 */
public interface IRefreshTokenDao extends IBaseDao<RefreshToken>
{
   /**
    * Find the refresh token by the guid
    */
   public RefreshToken findByGuid(UUID guid);

   /**
    * Find the refresh token by session id
    */
   public RefreshToken findBySessionId(String sessionGuid);

   /**
    * Find the refresh token by systemUserId and clientId, exclude refresh token and session information
    */
   public RefreshToken findBySystemUserIdAndClientId(int systemUserId, String clientId);

   /**
    * Persist the refresh token into db
    */
   public void persist(RefreshToken refreshToken);

   /**
    * find all refresh tokens by systemUserId
    */
   public List<RefreshToken> findBySystemUserId(int systemUserId);

   /**
    * delete all refresh tokens and sessions by systemUserId and clientId
    */
   public void deleteBySystemUserIdAndClientId(int systemUserId, String clientId);

   /**
    * Delete all refresh tokens by ids
    *
    * @param refreshTokenIds
    * @return number of deleted rows
    */
   int deleteAllByIds(List<Integer> refreshTokenIds);

   /**
    * finds all refresh tokens including refresh token resources
    * @param startIndex     index of the first token returned
    * @param maxItems       size of the page
    * @return list of refresh tokens
    */
   List<RefreshToken> findAll(int startIndex, int maxItems);

   /**
    * finds all expired refresh tokens
    * @param now            time the expiry and idle time are measured at
    * @param idleTimeInSecs idle time after which a token expires, in seconds; negative for no idle limit
    * @param startIndex     offset
    * @param maxItems       limit
    * @return list of expired refresh tokens
    */
   List<RefreshToken> findAllExpired(Date now, int idleTimeInSecs, int startIndex,
         int maxItems);

   /**
    * gets total refresh token count associated with all system users
    * @return total refresh token count
    */
   long getTotalRefreshTokenCount();

   /**
    * Counts the user's tokens still valid at the given time: not expired, and not idle for longer than
    * idleTimeInSecs (a negative value means no idle limit).
    */
   int getValidRefreshTokenCountForSystemUser(int systemUserId, Date now, int idleTimeInSecs);

   /**
    * Lists every token issued for the given device.
    */
   List<RefreshToken> findAllByDeviceId(int deviceId);
}
