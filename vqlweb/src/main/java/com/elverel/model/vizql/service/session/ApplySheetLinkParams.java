/*
 * Carries the request fields for applying a sheet link, each defaulting to an empty string or
 * false.
 */
package com.elverel.model.vizql.service.session;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are dropped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplySheetLinkParams
{
    public String  revertType     = "";
    public boolean refresh        = false;
    public boolean checkpoint     = false;
    public String  sheetName      = "";
    public String  unknownParams  = "";
    public String  layoutId       = "";
}
