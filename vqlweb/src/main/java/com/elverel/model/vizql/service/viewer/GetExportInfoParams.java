package com.elverel.model.vizql.service.viewer;

/**
 * Inputs for getExportInfo. width and height are primitives and default to 0, while
 * watermarkMargin may be null when no margin is given.
 */
public class GetExportInfoParams
{
    public String workbookName;
    public String viewName;
    public String cvUserName;
    public String cvName;
    public String type;
    public int width;
    public int height;
    public boolean refreshData;
    public String queryParams;
    public boolean showOverlay;
    public boolean watermarkUnavailable;
    // margin, in inches, to add around the watermark in a letterbox/pillarbox pdf
    public Integer watermarkMargin;
    public String locale;
    public String language;
}
