/*
 * Adapts a workgroup Comment entity to IComment, reading each value from the wrapped entity on
 * every call; the text comes from the entity's comment field and the owner id from its user.
 */
package com.elverel.domain.content;

import java.util.Date;

public class Comment implements IComment {
  private com.elverel.model.workgroup.Comment m_entity;

  public Comment(com.elverel.model.workgroup.Comment entity) {
    m_entity = entity;
  }

  @Override
  public int getId() {
    return m_entity.getId();
  }

  @Override
  public String getText() {
    return m_entity.getComment();
  }

  @Override
  public int getOwnerId() {
    return m_entity.getUser().getId();
  }

  @Override
  public Date getCreatedAt() {
    return m_entity.getCreatedAt();
  }

  @Override
  public Date getUpdatedAt() {
    return m_entity.getUpdatedAt();
  }
}
