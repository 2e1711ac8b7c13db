package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.dashboard.SetCurrentPageParams;

import java.io.File;

/**
 * Sheet-level viewer operations; each call targets the session and sheet named in its params.
 */
public interface IWorksheetService {
    /**
     * Cache a URL on the server to ensure that rendering the URL in future
     * produces the same result.
     *
     * @param params
     * @return the URL and whether it should be used.
     */
    public CacheUrlResponse cacheUrl(CacheUrlParams params) throws Exception;

    /**
     * This function returns the content of a tooltip for a (x, y) coordinate and
     * whether or not to keep the tooltip measure rect data around.
     *
     * @param params
     * @return a response that contains the tooltip rendered directly in the
     *         response.
     */
    public FetchTooltipResponse fetchTooltip(FetchTooltipParams params) throws Exception;

    /**
     * Method for making a selection at the given parameters.
     */
    public SelectResponse select(SelectParams params) throws Exception;

    /**
     * Method to return the viewer a crosstab.
     */
    public ExportCrossTabResponse exportCrossTab(ExportCrossTabParams params)
            throws Exception;

    /**
     * Check that a view supports an underlying data dialog
     *
     * @param params
     * @return true if the view supports underlying data.
     */
    public boolean getViewUnderlyingDataState(VudStateParams params);

    /**
     * Method to return the viewer a listing of data and counts for given x, y
     * coordinates.
     */
    public VudResponse vud(VudParams params) throws Exception;

    /**
     * Method to export a given sheet/workbook.
     */
    public ExportViewResponse export(ExportViewParams params) throws Exception;

    /**
     * Switches the sheet's page shelf to the page in params and returns the selected index and
     * page names.
     */
    SetCurrentPageResponse setCurrentPage(SetCurrentPageParams params) throws Exception;

    /**
     * Toggle turn trails on the specified sheet
     *
     * @param params
     * @throws Exception
     */
    public void toggleTrails(VizqlParams params) throws Exception;

    /**
     * Shares ZoomParams with zoom but returns a selection result rather than a zoom result.
     */
    SelectResponse zoomDoubleClick(ZoomParams params) throws Exception;

    ZoomResponse zoom(ZoomParams params) throws Exception;

    ZoomResponse pan(PanParams params) throws Exception;

    QuickSortResponse quickSort(QuickSortParams params) throws Exception;

    /**
     * Keeps or excludes the selected marks, depending on m_exclude, and returns the result as a
     * string.
     */
    String keepOnly(KeepOnlyParams params) throws Exception;

    /**
     * Clears the selection; the response can carry updated rectangles and menus.
     */
    SelectNoneResponse selectNone(VizqlParams params) throws Exception;

    /**
     * Data exporter - returns a region of the given worksheet
     *
     * @param params
     * @return the File representing the region image
     */
    public File region(ImageParams params) throws Exception;

    /**
     * Data exporter - returns a tile of the given worksheet
     *
     * @param params
     * @return the File representing the tile
     */
    public File tile(ImageParams params) throws Exception;
}
