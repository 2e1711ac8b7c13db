/*
 * Plain mutable fields describing a sheet-image request for one view id.
 */
package com.elverel.model.vizql.service.viewer;

import java.util.Date;

public class SheetImageParams
{
    public int viewId;
    public int width;
    public int height;
    public float pixelRatio;
    public int maxAge;
    public Date ifModifiedSince;
}
