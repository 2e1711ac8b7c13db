/*
 * Jackson-mapped reply holding sheet links, names and identifiers; unknown properties are ignored,
 * and string fields default to empty, so absent ones read as "" while the custom view id and
 * warnings stay null.
 */
package com.elverel.model.workgroup.containermessages;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnsureResponse {
  public String share_link = "";
  public String blog_link = "";
  public String static_image = "";
  public String base_view_thumb_link = "";
  public String download_link = "";
  public String embedded_title = "";
  public String repositoryUrl = "";
  public String sheet_id = "";
  public String sheet_name = "";
  public Integer current_custom_view_id;
  public Object cv_warnings;
  public String guid = "";
  public String id = "";
}
