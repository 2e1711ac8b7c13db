/*
 * Data-access object for FileUpload records. It finds an upload by upload id plus owner, given
 * either the owner entity or just the owner's id. It also deletes uploads by id, by upload id plus
 * owner, or by age for one server IP address. Each delete flushes pending changes before its bulk
 * statement runs.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.FileUpload;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.IFileUploadDao;

import java.util.Calendar;

import org.springframework.stereotype.Repository;

@Repository
public class FileUploadDaoJpa extends BaseDaoJpa<FileUpload> implements IFileUploadDao
{
    public FileUploadDaoJpa()
    {
        super(FileUpload.class);
    }

    @Override
    public FileUpload findByUploadIdAndOwner(String uploadId, User owner)
    {
        // getSingleResult throws NoResultException when nothing matches and
        // NonUniqueResultException when more than one row does, rather than returning null.
        return m_entityManager.createQuery(
            " SELECT f FROM FileUpload f " +
            " WHERE f.uploadId = :uploadId " +
            " AND f.owner = :owner ",
            FileUpload.class)
        .setParameter("uploadId", uploadId)
        .setParameter("owner", owner)
        .getSingleResult();
    }

    @Override
    public FileUpload findByUploadIdAndOwnerId(String uploadId, Integer ownerId)
    {
        // Same lookup as above, but compares the owner's id, so only the id is needed rather than
        // a loaded User.
        return m_entityManager.createQuery(
            " SELECT f FROM FileUpload f " +
            " WHERE f.uploadId = :uploadId " +
            " AND f.owner.id = :ownerId ",
            FileUpload.class)
        .setParameter("uploadId", uploadId)
        .setParameter("ownerId", ownerId)
        .getSingleResult();
    }

    @Override
    public int deleteExpiredUploads(int expirationInSeconds, String serverIpAddress)
    {
        // The cutoff is now minus the expiration: with 3600 seconds, uploads last updated more
        // than an hour ago are removed, and only those recorded for the given server IP address.
        Calendar expirationTime = Calendar.getInstance();
        expirationTime.add(Calendar.SECOND, -expirationInSeconds);
        m_entityManager.flush();
        return m_entityManager.createQuery(
            " DELETE FROM FileUpload f " +
            " WHERE f.updatedAt < :expirationTime " +
            " AND f.ipAddress = :serverIpAddress ")
            .setParameter("expirationTime", expirationTime.getTime())
            .setParameter("serverIpAddress", serverIpAddress)
            .executeUpdate();
    }

    @Override
    public void deleteByUploadIdAndOwnerId(String uploadId, Integer ownerId)
    {
        // Flushes first so pending changes are written before the bulk delete bypasses the
        // persistence context.
        m_entityManager.flush();
        m_entityManager.createQuery(
            " DELETE FROM FileUpload f " +
            " WHERE f.uploadId = :uploadId " +
            " AND f.owner.id = :ownerId ")
            .setParameter("uploadId", uploadId)
            .setParameter("ownerId", ownerId)
            .executeUpdate();
    }

    @Override
    public void deleteById(int id)
    {
        m_entityManager.flush();

        m_entityManager.createQuery("DELETE FROM FileUpload t WHERE t.id = :id")
            .setParameter("id", id)
            .executeUpdate();
    }
}
