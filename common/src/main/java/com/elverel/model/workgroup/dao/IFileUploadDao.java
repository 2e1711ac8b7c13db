package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.FileUpload;
import com.elverel.model.workgroup.User;

/**
 * Lookups need both the upload id and the owner, so one user cannot reach another user's upload.
 */
public interface IFileUploadDao extends IBaseDao<FileUpload> {

    /**
     * Finds a FileUpload by id, and owner. If none, returns null
     * @param uploadId
     * @param owner
     * @return a FileUpload object or null if not found
     */
    public FileUpload findByUploadIdAndOwner(String uploadId, User owner);

    /**
     * Returns a FileUpload based on uploadId and ownerId.
     * @param uploadId id of a FileUpload
     * @param ownerId user whom uploaded created this file
     * @return a FileUpload if a matching entry is found, null otherwise
     */ 
    public FileUpload findByUploadIdAndOwnerId(String uploadId, Integer ownerId);

    /**
     * Deletes expired rows in the file upload table.
     * 
     * @return the number of rows deleted
     */
    public int deleteExpiredUploads(int expirationInSeconds, String serverIpAddress);

    /**
     * Deletes a row in the file upload table once you've consumed the file.
     * 
     * @param uploadId id of the file upload to remove
     */
    public void deleteByUploadIdAndOwnerId(String uploadId, Integer ownerId);
    
    /**
     * Deletes by primary key with no owner check.
     */
    public void deleteById(int id);
}
