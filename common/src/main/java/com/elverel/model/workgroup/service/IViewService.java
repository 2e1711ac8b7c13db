package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import java.util.List;

/**
 * View service
 */
public interface IViewService {
  /**
   * Looks up a view by id, by name with its workbook and optionally its project, or by LUID within
   * a site.
   */
  public View findViewById(int viewId);
  public View findViewByNameAndWorkbook(String viewName, Workbook workbook);
  public View findViewByNameWorkbookAndProject(String viewName, String workbookName, Integer projectId);
  /**
   * Returns the views belonging to the workbook.
   */
  public List<View> findViewsByWorkbook(Workbook workbook);

  /**
   * Finds the view using the ID of the view in the viz server session
   * @param sheetId
   * @param workbookId
   * @param siteId
   * @return the matching view
   */
  public View findViewBySheetIdWorkbookIdAndSiteId(String sheetId, Integer workbookId, Integer siteId);
  /**
   * A LUID is looked up within one site, so the site id must match the view's own site.
   */
  public View findViewByLuid(String luid, int siteId);
}
