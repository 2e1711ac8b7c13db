/*
 * Contract for the viewer service: switching a session's authored sheet, authorizing a view,
 * loading ordinary, admin, customized, shared, metrics and datasource-based views, and producing
 * export files and sheet images. Each load variant takes SetupForViewParams or one of its
 * subclasses and returns a LoadViewResponse, and every method may throw any Exception.
 */
package com.elverel.model.vizql.service.viewer;

public interface IViewerService
{

    public void transitionSession(TransitionSessionParams params)
    throws Exception;
    public void authorizeView(AuthorizeViewParams params)
    throws Exception;
    public LoadViewResponse loadView(SetupForViewParams params)
    throws Exception;
    public LoadViewResponse loadAdminView(SetupForAdminViewParams params)
    throws Exception;
    public LoadViewResponse loadCustomizedView(SetupForViewParams params)
    throws Exception;
    public LoadViewResponse loadSharedView(SetupForSharedViewParams params)
    throws Exception;
    public LoadViewResponse loadMetricsView(SetupForMetricsViewParams params)
    throws Exception;
    public LoadViewResponse loadNewViewFromDatasource(SetupForViewParams params)
    throws Exception;
    public GetExportInfoResponse getExportInfo(GetExportInfoParams params)
    throws Exception;
    public SheetImageResponse getSheetImage(SheetImageParams params)
    throws Exception;

}
