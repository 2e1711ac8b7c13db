/*
 * Presents a stored workgroup upload record through IFileUpload. Each getter reads the wrapped
 * entity again on every call, so later changes to the entity are visible. The absolute path is
 * built by joining the stored relative path onto the upload root given at construction.
 */
package com.elverel.domain.content;

import java.nio.file.Path;
import java.nio.file.Paths;

public class FileUpload implements IFileUpload {

  /**
   * Every getter reads through this entity, so nothing is cached here.
   */
  private final com.elverel.model.workgroup.FileUpload m_entity;

  /**
   * Root folder of uploaded files. Used to calculate absolute path of the file.
   */
  private String m_uploadRoot;

  public FileUpload(com.elverel.model.workgroup.FileUpload entity, String uploadRoot) {
    m_entity = entity;
    m_uploadRoot = uploadRoot;
  }

  public Integer getId() {
    return m_entity.getId();
  }

  public String getRelativePath() {
    return m_entity.getRelativePath();
  }

  @Override
  public Long getFileSize() {
    return m_entity.getFileSize();
  }

  @Override
  public String getUploadId() {
    return m_entity.getUploadId();
  }

  public Integer getSiteId() {
    // The site id is reached through the entity's site association, not stored on the upload
    // itself.
    return m_entity.getSite().getId();
  }

  public String getIpAddress() {
    return m_entity.getIpAddress();
  }

  @Override
  public Path getAbsolutePath() {
    // The root comes first and the relative path is appended to it. For example, root
    // /data/uploads and relative path a/b.csv give /data/uploads/a/b.csv.
    return Paths.get(m_uploadRoot, m_entity.getRelativePath());
  }
}
