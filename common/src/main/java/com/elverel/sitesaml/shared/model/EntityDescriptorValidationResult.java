/*
 * Holds the outcome of checking an entity descriptor: the identity provider entity id, an
 * authenticated-by string, and a list of typed messages. Each ValidationMessage pairs a Kind with
 * text and has a no-arg constructor plus setters, so it can be built empty and filled in field by
 * field. The list is copied on get and on set, so outside code cannot change the stored list
 * through a reference it holds. Only addValidationMessage appends to the stored list in place.
 */
package com.elverel.sitesaml.shared.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class EntityDescriptorValidationResult {
  /**
   * Equality and hash cover both kind and text, so two INSECURE_ENDPOINT messages with different
   * wording are unequal.
   */
  public static class ValidationMessage {
    public enum Kind {
      GENERIC,
      LOGOUT_NOT_SUPPORTED,
      INSECURE_ENDPOINT
    }

    private Kind m_kind;
    private String m_message;

    public ValidationMessage() {}

    public ValidationMessage(Kind kind, String message) {
      m_kind = kind;
      m_message = message;
    }

    public Kind getKind() {
      return m_kind;
    }

    public void setKind(Kind kind) {
      m_kind = kind;
    }

    public String getMessage() {
      return m_message;
    }

    public void setMessage(String message) {
      m_message = message;
    }

    @Override
    public int hashCode() {
      return Objects.hash(m_kind, m_message);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }

      ValidationMessage other = (ValidationMessage)obj;
      return Objects.equals(m_kind, other.m_kind)
          && Objects.equals(m_message, other.m_message);
    }
  }

  private String m_identityProviderEntityId;
  /**
   * Starts as an empty list rather than null, so on a fresh instance getValidationMessages returns
   * an empty list and addValidationMessage works at once.
   */
  private List<ValidationMessage> m_validationMessages = new ArrayList<>();
  private String m_authenticatedBy;

  public String getIdentityProviderEntityId() {
    return m_identityProviderEntityId;
  }

  public void setIdentityProviderEntityId(String identityProviderEntityId) {
    m_identityProviderEntityId = identityProviderEntityId;
  }

  public String getAuthenticatedBy() {
    return m_authenticatedBy;
  }

  public void setAuthenticatedBy(String authenticatedBy) {
    m_authenticatedBy = authenticatedBy;
  }

  public List<ValidationMessage> getValidationMessages() {
    // Each call returns a new list, so adding to or removing from the result leaves this object
    // unchanged; the message objects inside are still shared.
    return new ArrayList<>(m_validationMessages);
  }

  public void setValidationMessages(List<ValidationMessage> validationMessages) {
    // Stores a copy, so later changes to the caller's list are not seen here; a null argument
    // throws NullPointerException from the ArrayList constructor.
    m_validationMessages = new ArrayList<>(validationMessages);
  }

  public void addValidationMessage(ValidationMessage e) {
    m_validationMessages.add(e);
  }

  @Override
  public int hashCode() {
    return Objects.hash(m_validationMessages, m_identityProviderEntityId, m_authenticatedBy);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    EntityDescriptorValidationResult other = (EntityDescriptorValidationResult)obj;
    // The lists are compared element by element in order, so the same messages added in a
    // different order make two results unequal.
    return Objects.equals(m_identityProviderEntityId, other.m_identityProviderEntityId)
        && Objects.equals(m_authenticatedBy, other.m_authenticatedBy)
        && Objects.equals(m_validationMessages, other.m_validationMessages);
  }
}
