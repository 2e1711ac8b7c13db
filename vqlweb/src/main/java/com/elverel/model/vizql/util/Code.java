/*
 * Enumerates the message codes the server reports, each wrapping a message key string that getCode
 * returns. ErrorMapper passes SESSION_A_ERRORMAPPER_FATALEXCEPTION to MessageHelper.getString to
 * build its fatal-error text.
 */
package com.elverel.model.vizql.util;

/**
 * Codes correspond to the localized messages you can send to the
 * client as part of {@link MessageHelper}.
 * 
 * <p>The ones defined here generally just use the name of the class or
 * method.</p>
 */
public enum Code {
  /**
   * Keys in this group start with exceptioncontroller. The constants carry the EXCEPTION_ prefix,
   * but only some add the _C_ marker, so the marker alone does not tell which keys share a prefix.
   */
  EXCEPTION_C_SESSION_BUSY                    ("exceptioncontroller.sessionbusy"),
  EXCEPTION_C_SESSION_LIMIT                   ("exceptioncontroller.sessionlimit"),
  EXCEPTION_NO_LICENSE                        ("exceptioncontroller.nolicense"),
  EXCEPTION_NO_SERVER_USER                    ("exceptioncontroller.noserveruser"),
  EXCEPTION_NO_PERMISSION                     ("exceptioncontroller.nopermission"),
  EXCEPTION_C_OAUTH_UNSUPPORTED_LOADVIEW      ("exceptioncontroller.oauthunsupported.loadview"),
  EXCEPTION_C_OAUTH_UNSUPPORTED_AUTHORING     ("exceptioncontroller.oauthunsupported.authoring"),
  EXCEPTION_C_UNEXPECTED_SSO_CONFIGURATION    ("exceptioncontroller.sso.disabled"),
  EXCEPTION_SAVE_METRICS                      ("exceptioncontroller.savemetrics"),
  /**
   * FILTER_C_VALID_PARAM and the FILTER_S_ constants below resolve to different key prefixes,
   * filtercontroller and filterservice.
   */
  FILTER_C_VALID_PARAM                        ("filtercontroller.validparameter"),
  VIZQL_C_REQUEST                             ("vizqlcontroller.request"),
  /**
   * Keys are plain strings copied exactly, case included: formatMissing is camel case while
   * noparametercontrol is all lower case.
   */
  DASHBOARD_S_FORMAT_MISSING                  ("dashboardservice.formatMissing"),
  DASHBOARD_S_FORMAT_UNEXPECTED               ("dashboardservice.formatUnexpected"),
  DASHBOARD_S_NO_PARAM_CONTROL                ("dashboardservice.noparametercontrol"),
  FILTER_S_INVALID_FIELD                      ("filterservice.invalidfield"),
  FILTER_S_NO_SHEET                           ("filterservice.nosheet"),
  FILTER_S_OBTAIN_FIELD                       ("filterservice.obtainfield"),
  FILTER_S_LAYOUT_OBTAINED                    ("filterservice.layoutobtained"),
  FILTER_S_FILE_PARAM_MISSING                 ("filterservice.fileparammissing"),
  
  /**
   * From here the keys start with sessionservice. Some use camel case and some lower case, as in
   * the dashboard group.
   */
  SESSION_S_AUTHORING_DASHBOARD_NO_SHEETS     ("sessionservice.authoringDashboardNoSheets"),
  SESSION_S_NO_LAYOUT                         ("sessionservice.nolayout"),
  /**
   * SESSION_S_NO_SHEET and FILTER_S_NO_SHEET hold distinct keys, so the constant has to match the
   * service that reports the condition.
   */
  SESSION_S_NO_SHEET                          ("sessionservice.nosheet"),
  SESSION_S_NO_TCV                            ("sessionservice.notcv"),
  SESSION_S_SUCCESSFUL_SAVE                   ("sessionservice.successfulsave"),
  SESSION_S_SUCCESSFUL_REMOVAL                ("sessionservice.successfulremoval"),
  SESSION_S_INVALID_CV                        ("sessionservice.invalidcv"),
  SESSION_S_STATEFUL_SHARING_UNAVAIL          ("sessionservice.statefulsharingunavail"),
  SESSION_S_UNKNOWN_SHEET                     ("sessionservice.unknownsheet"),
  SESSION_S_UNKNOWN_ERROR                     ("sessionservice.unknownerror"),
  SESSION_S_UNKNOWN_LAYOUT                    ("sessionservice.unknownlayout"),
  SESSION_S_INVALID_SESSION_SV                ("sessionservice.invalidsessionsharedviews"),
  SESSION_S_SUCCESS                           ("sessionservice.success"),
  
  /**
   * The customized-view codes share a cv prefix inside their sessionservice keys.
   */
  SESSION_S_CUSTOMIZED_VIEWS_UNAVAIL          ("sessionservice.cvUnavail"),
  SESSION_S_CUSTOMIZED_VIEWS_UNKNOWN          ("sessionservice.cvUnknown"),
  SESSION_S_CUSTOMIZED_VIEWS_FEATURE_DENIED   ("sessionservice.cvFeatureAccessDenied"),
  SESSION_S_CUSTOMIZED_VIEWS_DUPLICATE_NAME   ("sessionservice.cvDuplicateName"),
  SESSION_S_CUSTOMIZED_VIEWS_NAME_REQUIRED    ("sessionservice.cvNameRequired"),
  SESSION_S_CUSTOMIZED_VIEWS_NAME_EMPTY       ("sessionservice.cvNameEmpty"),
  SESSION_S_CUSTOMIZED_VIEWS_NOT_OWNER        ("sessionservice.cvNotOwner"),
  /**
   * Keys starting with worksheetservice.
   */
  WORKSHEET_S_INVALID_PARAM                   ("worksheetservice.invalidparam"),

  /**
   * These keys do not follow the class-name pattern. SESSION_S_INVALID_ARG maps to
   * errors.argument.internal and SESSION_S_WORKBOOK_LOCKED to workbooks.messages.locked, so a
   * constant's name and its key can be changed independently.
   */
  SESSION_S_INVALID_ARG                       ("errors.argument.internal"),
  SESSION_S_WEB_AUTHORING_WORKBOOK_DELETED    ("errors.web_authoring.workbook_deleted"),
  SESSION_S_WORKBOOK_CHANGED                  ("errors.web_authoring.workbook_changed"),
  SESSION_S_WORKBOOK_LOCKED                   ("workbooks.messages.locked"),

  /**
   * Keys ending the enum start with an aspect name, such as filteraspect or sessionaspect.
   */
  FILTER_A_CANNOT_OBTAIN                      ("filteraspect.noobtain"),
  LAYOUT_A_CANNOT_FIND                        ("layoutaspect.nofind"),
  SESSION_A_NEVER_EXISTED                     ("sessionaspect.neverexisted"),
  SESSION_A_TIMED_OUT                         ("sessionaspect.timedout"),
  /**
   * ErrorMapper uses this when a caught Throwable's message contains the fatal engine text.
   */
  SESSION_A_ERRORMAPPER_FATALEXCEPTION        ("sessionaspect.errormapper.fatalvizqlexception"),
  VIEW_A_CANNOT_FIND                          ("viewaspect.nofind");

  /**
   * Set once by the constructor and never reassigned within this enum.
   */
  private String m_code;

  Code(String code) {
    m_code = code;
  }

  public String getCode() {
    return m_code;
  }
}
