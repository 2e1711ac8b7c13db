/*
 * Provides static lookup tables and switch-based converters that translate between resource types,
 * authorizable types and template types, plus a guard that accepts only datasource, workbook or
 * view resources. The four maps are filled once in the static initializer when the class loads and
 * are shared mutable HashMaps, so any later put changes them for every caller. A map lookup for a
 * type that was never put returns null, whereas each converter throws IllegalArgumentException for
 * a value it has no case for. Passing null to any converter fails with NullPointerException at its
 * switch.
 */
package com.elverel.domain.authorization;

import com.google.common.collect.Maps;
import com.elverel.domain.authorization.IPermission.AuthorizableType;
import com.elverel.domain.authorization.IPermissionTemplate.TemplateType;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IResource.Type;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.IAuthorizable;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import java.util.List;
import java.util.Map;

/**
 * Utility class to help deal with the authorization model.
 */
class AuthorizationHelper {
  /**
   * Both capability maps are keyed by the same four resource types: PROJECT, VIEW, DATASOURCE and
   * WORKBOOK.
   */
  static final Map<IResource.Type, List<ICapability.Cap>> RESOURCE_CAPABILITIES_MAPPING_LEGACY =
      Maps.newHashMap();
  static final Map<IResource.Type, List<ICapability.Cap>> RESOURCE_CAPABILITIES_MAPPING = 
      Maps.newHashMap();
  /**
   * Holds the same four pairs that authorizableTypeFromResourceType returns, but a missing key
   * yields null here instead of an exception.
   */
  static final Map<IResource.Type, AuthorizableType> AUTHORIZABLE_TYPE_MAPPING =
      Maps.newHashMap();
  /**
   * Links each of the four resource types to the model class implementing IAuthorizable for it,
   * for example Type.VIEW to View.class.
   */
  static final Map<IResource.Type, Class<? extends IAuthorizable>> AUTHORIZABLE_CLASS_MAPPING =
      Maps.newHashMap();

  static {
    // legacy mapping differs only in the project capabilities
    RESOURCE_CAPABILITIES_MAPPING_LEGACY.put(Type.PROJECT,
        CapabilitiesHelper.PROJECT_CAPABILITIES_LEGACY);
    RESOURCE_CAPABILITIES_MAPPING_LEGACY.put(Type.VIEW, CapabilitiesHelper.VIEW_CAPABILITIES);
    RESOURCE_CAPABILITIES_MAPPING_LEGACY.put(Type.DATASOURCE,
        CapabilitiesHelper.DATASOURCE_CAPABILITIES);
    RESOURCE_CAPABILITIES_MAPPING_LEGACY.put(Type.WORKBOOK,
        CapabilitiesHelper.WORKBOOK_CAPABILITIES);
    
    RESOURCE_CAPABILITIES_MAPPING.put(Type.PROJECT, CapabilitiesHelper.PROJECT_CAPABILITIES);
    RESOURCE_CAPABILITIES_MAPPING.put(Type.VIEW, CapabilitiesHelper.VIEW_CAPABILITIES);
    RESOURCE_CAPABILITIES_MAPPING
        .put(Type.DATASOURCE, CapabilitiesHelper.DATASOURCE_CAPABILITIES);
    RESOURCE_CAPABILITIES_MAPPING.put(Type.WORKBOOK, CapabilitiesHelper.WORKBOOK_CAPABILITIES);

    AUTHORIZABLE_TYPE_MAPPING.put(Type.DATASOURCE, AuthorizableType.Datasource);
    AUTHORIZABLE_TYPE_MAPPING.put(Type.PROJECT, AuthorizableType.Project);
    AUTHORIZABLE_TYPE_MAPPING.put(Type.VIEW, AuthorizableType.View);
    AUTHORIZABLE_TYPE_MAPPING.put(Type.WORKBOOK, AuthorizableType.Workbook);

    AUTHORIZABLE_CLASS_MAPPING.put(Type.DATASOURCE, Datasource.class);
    AUTHORIZABLE_CLASS_MAPPING.put(Type.PROJECT, Project.class);
    AUTHORIZABLE_CLASS_MAPPING.put(Type.VIEW, View.class);
    AUTHORIZABLE_CLASS_MAPPING.put(Type.WORKBOOK, Workbook.class);
   
  }

  /**
   * Maps a TemplateType to a ResourceType
   * 
   * @param templateType
   *          - the TemplateType to be mapped
   * @return the Type
   */
  static IResource.Type templateTypeToResourceType(TemplateType templateType) {
    IResource.Type type;
    // Only the Workbook and Datasource template types have a case; every other TemplateType value
    // falls to default and throws.
    switch (templateType) {
    case Workbook:
      type = IResource.Type.WORKBOOK;
      break;
    case Datasource:
      type = IResource.Type.DATASOURCE;
      break;
    default:
      throw new IllegalArgumentException("Not implemented for TemplateType "
          + templateType.toString());
    }

    return type;
  }

  /**
   * Map resource type to template type
   * 
   * @param type - the ResourceType to be mapped
   * @return the TemplateType
   */
  static TemplateType resourceTypeToTemplateType(IResource.Type type) {
    TemplateType templateType;
    // VIEW shares the Workbook template with WORKBOOK, so the mapping is not reversible: VIEW
    // gives TemplateType.Workbook, and templateTypeToResourceType turns that into WORKBOOK, not
    // VIEW. PROJECT and any other type throw.
    switch (type) {
    case WORKBOOK:
    case VIEW:
      templateType = TemplateType.Workbook;
      break;
    case DATASOURCE:
      templateType = TemplateType.Datasource;
      break;
    default:
      throw new IllegalArgumentException("Not implemented for Type " + type.toString());
    }

    return templateType;
  }

  /**
   * Gets the resource type from an authorizableType
   * 
   * @param authorizationType the AuthorizableType to be mapped
   * @return the resource Type
   */
  static IResource.Type resourceTypeFromAuthorizableType(AuthorizableType authorizationType) {
    Type resourceType;

    // Inverse of authorizableTypeFromResourceType for all four values, so converting Project to
    // PROJECT and back gives Project again.
    switch (authorizationType) {
    case Workbook:
      resourceType = Type.WORKBOOK;
      break;
    case Datasource:
      resourceType = Type.DATASOURCE;
      break;
    case Project:
      resourceType = Type.PROJECT;
      break;
    case View:
      resourceType = Type.VIEW;
      break;
    default:
      throw new IllegalArgumentException("Not implemented for authorizableType "
          + authorizationType.toString());
    }
    return resourceType;
  }

  /**
   * Get an authorizable type from a resourceType
   * 
   * @param resourceType the resource Type to be mapped
   * @return the AuthorizableType
   */
  static AuthorizableType authorizableTypeFromResourceType(Type resourceType) {
    AuthorizableType authorizableType;
    // Uses the same pairs as AUTHORIZABLE_TYPE_MAPPING, but an unknown type throws here rather
    // than returning null.
    switch (resourceType) {
    case DATASOURCE:
      authorizableType = AuthorizableType.Datasource;
      break;
    case VIEW:
      authorizableType = AuthorizableType.View;
      break;
    case PROJECT:
      authorizableType = AuthorizableType.Project;
      break;
    case WORKBOOK:
      authorizableType = AuthorizableType.Workbook;
      break;
    default:
      throw new IllegalArgumentException("Not implemented for resourceType "
          + resourceType.toString());
    }
    return authorizableType;
  }

  /**
   * Maps authorizable type to TemplateType
   * 
   * @param authorizableType authorizableType
   * @return the TemplateType
   */
  static TemplateType templateTypeFromAuthorizableType(AuthorizableType authorizableType) {
    TemplateType templateType;
    // Project has no case and throws. For Datasource, Workbook and View the result equals
    // resourceTypeToTemplateType applied to resourceTypeFromAuthorizableType, e.g. View gives
    // VIEW, which gives Workbook.
    switch (authorizableType) {

    case Datasource:
      templateType = TemplateType.Datasource;
      break;
    case Workbook:
    case View:
      templateType = TemplateType.Workbook;
      break;
    default:
      throw new IllegalArgumentException("Not implemented for authorizableType "
          + authorizableType.toString());
    }
    return templateType;
  }

  /**
   * Rejects PROJECT and any type other than the three allowed by throwing the domain
   * InvalidParameterException with UNEXPECTED_RESOURCE_TYPE rather than IllegalArgumentException,
   * so callers get an error code. It returns nothing when the type is valid.
   */
  static void verifyResourceIsWorkbookOrDatasourceOrView(Type resourceType) {
    if (resourceType != Type.DATASOURCE && resourceType != Type.WORKBOOK
        && resourceType != Type.VIEW) {
      throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_RESOURCE_TYPE,
          "Expected either a datasource, workbook or view - received "
              + resourceType.toString() + " instead");
    }
  }
}
